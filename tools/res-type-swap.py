#!/usr/bin/env python3
"""Swap two resource type ids of the app package (0x7f) in packaged resources and R sources.

Usage: res-type-swap.py A B APK R_SOURCE_DIR
aapt v1 requires attr to be type 1, while the committed R.java gives type 1 to another type
(see r-to-public.py, which pins that type at B). This swaps A and B everywhere after packaging:
the type chunks and type names in resources.arsc, every reference (bag parents and keys, values
of reference/attribute type) in resources.arsc and in the compiled XML files of APK, and the
hex ids in the generated R.java files under R_SOURCE_DIR. Order among ids of one type is kept,
so sorted styleable arrays and style bags stay sorted.
"""
import os, re, struct, sys, zipfile

A, B = int(sys.argv[1], 0), int(sys.argv[2], 0)
apk, r_dir = sys.argv[3], sys.argv[4]
REF_TYPES = {0x01, 0x02, 0x07, 0x08}  # reference, attribute, dynamic reference, dynamic attribute


def fix(x):
    if x >> 24 != 0x7f:
        return x
    t = x >> 16 & 0xff
    t = B if t == A else A if t == B else t
    return (x & 0xff00ffff) | t << 16


def patch_u32(buf, off):
    struct.pack_into('<I', buf, off, fix(struct.unpack_from('<I', buf, off)[0]))


def patch_value(buf, off):  # Res_value: size u16, res0 u8, dataType u8, data u32
    if buf[off + 3] in REF_TYPES:
        patch_u32(buf, off + 4)


def string_span(buf, pool, i):
    """Byte span of string i (its characters, without the length prefix) in a string pool."""
    header_size, count, flags, start = struct.unpack_from('<H4xI4xII', buf, pool + 2)
    s = pool + start + struct.unpack_from('<I', buf, pool + header_size + 4 * i)[0]
    if flags & 0x100:  # UTF-8: char count, then byte count, each 1 or 2 bytes
        s += 2 if buf[s] & 0x80 else 1
        n = buf[s] & 0x7f
        if buf[s] & 0x80:
            n = n << 8 | buf[s + 1]
            s += 1
        return s + 1, n
    n = struct.unpack_from('<H', buf, s)[0]
    return s + 2, 2 * n


def swap_arsc(buf):
    pos = struct.unpack_from('<H', buf, 2)[0]
    while pos < len(buf):
        ctype, hsize, size = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0200:  # package
            type_strings = pos + struct.unpack_from('<I', buf, pos + 268)[0]
            (sa, la), (sb, lb) = string_span(buf, type_strings, A - 1), string_span(buf, type_strings, B - 1)
            assert la == lb, 'type names of unequal length'
            buf[sa:sa + la], buf[sb:sb + lb] = buf[sb:sb + lb], buf[sa:sa + la]
            child = pos + hsize
            while child < pos + size:
                ct, ch, cs = struct.unpack_from('<HHI', buf, child)
                if ct in (0x0201, 0x0202):  # type, type spec: id is the byte after the header
                    t = buf[child + 8]
                    buf[child + 8] = B if t == A else A if t == B else t
                if ct == 0x0201:
                    swap_entries(buf, child, ch)
                child += cs
        pos += size


def swap_entries(buf, chunk, hsize):
    flags, count, entries = buf[chunk + 9], *struct.unpack_from('<II', buf, chunk + 12)
    assert flags & 0x03 == 0, 'sparse or 16-bit offsets'
    for i in range(count):
        off = struct.unpack_from('<I', buf, chunk + hsize + 4 * i)[0]
        if off == 0xffffffff:
            continue
        e = chunk + entries + off
        esize, eflags = struct.unpack_from('<HH', buf, e)
        if eflags & 0x0001:  # complex: parent, count, then (name, Res_value) maps
            patch_u32(buf, e + 8)
            for m in range(struct.unpack_from('<I', buf, e + 12)[0]):
                patch_u32(buf, e + esize + 12 * m)
                patch_value(buf, e + esize + 12 * m + 4)
        else:
            patch_value(buf, e + esize)


def swap_xml(buf):
    pos = struct.unpack_from('<H', buf, 2)[0]
    while pos < len(buf):
        ctype, hsize, size = struct.unpack_from('<HHI', buf, pos)
        if ctype == 0x0180:  # resource map: attribute ids
            for off in range(pos + hsize, pos + size, 4):
                patch_u32(buf, off)
        elif ctype == 0x0102:  # start element: attributes with typed values
            ext = pos + hsize
            start, asize, acount = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(acount):
                patch_value(buf, ext + start + i * asize + 12)
        elif ctype == 0x0104:  # CDATA: string ref, then a typed value
            patch_value(buf, pos + hsize + 4)
        pos += size


src = zipfile.ZipFile(apk)
items = [(info, bytearray(src.read(info))) for info in src.infolist()]
src.close()
with zipfile.ZipFile(apk + '.tmp', 'w') as out:
    for info, data in items:
        if info.filename == 'resources.arsc':
            swap_arsc(data)
        elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
            swap_xml(data)
        out.writestr(info, bytes(data))
os.replace(apk + '.tmp', apk)

pattern = re.compile(r'0x7f(%02x|%02x)([0-9a-f]{4})' % (A, B))
for root, _, files in os.walk(r_dir):
    for f in files:
        if f == 'R.java':
            path = os.path.join(root, f)
            text = open(path).read()
            new = pattern.sub(lambda m: '0x%08x' % fix(int(m.group(0), 16)), text)
            if new != text:
                open(path, 'w').write(new)
print(f'res-type-swap: app types 0x{A:02x} and 0x{B:02x} swapped in {apk} and {r_dir}')
