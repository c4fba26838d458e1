#!/usr/bin/env python3
"""Pin the app's resource ids to the committed R.java (the single source of truth).

Usage: r-to-public.py R_JAVA RES_DIR OUT_RES_DIR
Writes OUT_RES_DIR/values/public.xml (one <public> per int field of R.java) and
OUT_RES_DIR/values/ids.xml (aapt v1 accepts a public id only for ids declared in values).
A field whose resource is not found in RES_DIR is an error, so R.java and res/ cannot drift apart.
"""
import os, re, sys

r_java, res_dir, out = sys.argv[1:4]
src = open(r_java, encoding='utf-8').read()
fields = []  # (type, field name, value)
for m in re.finditer(r'public static final class (\w+)\s*\{(.*?)\n\s*\}', src, re.S):
    if m.group(1) == 'styleable':
        continue
    for f in re.finditer(r'public static (?:final )?int (\w+)\s*=\s*(-?(?:0x[0-9a-fA-F]+|\d+))\s*;', m.group(2)):
        fields.append((m.group(1), f.group(1), int(f.group(2), 0) & 0xffffffff))

# names present in res/, by type, keyed the way R field names are (dots become underscores)
names = {}
def add(t, n):
    names.setdefault(t, {})[n.replace('.', '_').replace('-', '_')] = n
VALUE_TAGS = {'string', 'color', 'dimen', 'bool', 'integer', 'style', 'attr', 'plurals', 'fraction'}
for d in os.listdir(res_dir):
    t = d.split('-')[0]
    for f in os.listdir(os.path.join(res_dir, d)):
        path = os.path.join(res_dir, d, f)
        if t == 'values':
            x = open(path, encoding='utf-8').read()
            for m in re.finditer(r'<(\w[\w-]*)\s+([^>]*?)name="([^"]+)"', x):
                tag, attrs, n = m.groups()
                if tag == 'item':
                    tm = re.search(r'type="(\w+)"', attrs)
                    if tm:
                        add(tm.group(1), n)
                elif tag in ('string-array', 'integer-array', 'array'):
                    add('array', n)
                elif tag == 'declare-styleable' or tag == 'public':
                    pass
                elif tag in VALUE_TAGS or tag == 'drawable':
                    add(tag, n)
        else:
            add(t, f.split('.')[0])
        if f.endswith('.xml'):
            for n in re.findall(r'"@\+id/([\w.]+)"', open(path, encoding='utf-8').read()):
                add('id', n)

# aapt v1 insists that attr is type 1 ("First type is not attr!"), but R.java may give type 1 to
# another type (anim, with aapt2's ordering). Such a type is pinned one past the highest type here
# and swapped back into type 1 after packaging (tools/res-type-swap.py).
moved = {}
top = max(v >> 16 & 0xff for _, _, v in fields)
for t, field, value in fields:
    if value >> 16 & 0xff == 1 and t != 'attr':
        moved.setdefault(t, top + 1)

public, ids, missing = [], [], []
for t, field, value in fields:
    if t in moved:
        value = (value & 0xff00ffff) | moved[t] << 16
    n = names.get(t, {}).get(field)
    if n is None:
        missing.append(f'R.{t}.{field}')
        continue
    public.append(f'    <public type="{t}" name="{n}" id="0x{value:08x}" />')
    if t == 'id':
        ids.append(f'    <item type="id" name="{n}" />')
if missing:
    sys.exit('r-to-public: no resource in %s for %s' % (res_dir, ', '.join(missing)))
os.makedirs(os.path.join(out, 'values'), exist_ok=True)
head = '<?xml version="1.0" encoding="utf-8"?>\n<!-- generated from %s -->\n<resources>\n' % r_java
open(os.path.join(out, 'values', 'public.xml'), 'w').write(head + '\n'.join(public) + '\n</resources>\n')
open(os.path.join(out, 'values', 'ids.xml'), 'w').write(head + '\n'.join(ids) + '\n</resources>\n')
open(os.path.join(out, 'type-swap.txt'), 'w').write(''.join(f'1 {n}\n' for n in moved.values()))
print(f'r-to-public: {len(public)} ids pinned from {r_java}')
