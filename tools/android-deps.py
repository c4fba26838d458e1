#!/usr/bin/env python3
"""Flatten the Android (AAR) dependency graph into explicit Maven <dependency> entries.

Why: POMs that Gradle publishes for AARs use hard ranges like [1.6.1,1.6.1] (Maven: "Could not
resolve version conflict"), often omit <type>aar</type> (Maven then looks for a .jar that does not
exist), and Kotlin-multiplatform roots have no artifact of their own. Gradle resolves these with its
module metadata; Maven cannot. This script walks the POMs itself with Gradle's rules (highest version
wins; the dependencyManagement entries Gradle writes are constraints that raise a module already in
the graph), then writes every Android-world artifact into pom.xml between the BEGIN/END markers with its
real type and a wildcard exclusion, so Maven never walks those POMs. Plain Java/Kotlin jars reached
from them (kotlin-stdlib, dagger, coroutines, guava...) are emitted at the highest version seen and
left to Maven's normal transitive resolution.

Run it only when android-deps.txt changes (a developer step); its output is committed.
Usage: python3 tools/android-deps.py   (from the project root; uses `mvn` to download POMs)
"""
import os, re, subprocess, sys, tempfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
REPO = os.path.expanduser(os.environ.get('M2_REPO', '~/.m2/repository'))
NS = '{http://maven.apache.org/POM/4.0.0}'
WALK_GROUPS = ('androidx.', 'com.google.android.', 'com.google.firebase', 'com.google.android.gms')

def vkey(v):
    parts = re.split(r'[.-]', v)
    out = []
    for p in parts:
        out.append((0, int(p), '') if p.isdigit() else (-1, 0, p))  # qualifiers sort below numbers
    return out

def clean_version(v):
    v = v.strip()
    m = re.match(r'^[\[(]\s*([^,\])]*)\s*(,.*)?[\])]$', v)
    return m.group(1).strip() if m else v

def pom_path(g, a, v):
    return os.path.join(REPO, g.replace('.', '/'), a, v, f'{a}-{v}.pom')

def fetch(coords):
    missing = [c for c in coords if not os.path.exists(pom_path(*c))]
    if not missing:
        return
    deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                   f'<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
                   f'</exclusion></exclusions></dependency>' for g, a, v in missing)
    with tempfile.TemporaryDirectory() as d:
        open(os.path.join(d, 'pom.xml'), 'w').write(
            '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
            '<groupId>tmp</groupId><artifactId>tmp</artifactId><version>1</version>'
            f'<dependencies>{deps}</dependencies></project>')
        r = subprocess.run(['mvn', '-B', '-q', '-f', os.path.join(d, 'pom.xml'), 'dependency:resolve'],
                           capture_output=True, text=True)
        if r.returncode != 0:
            sys.exit('mvn failed fetching POMs:\n' + r.stdout[-3000:] + r.stderr[-2000:])

def parse(g, a, v):
    t = ET.parse(pom_path(g, a, v)).getroot()
    packaging = (t.findtext(NS + 'packaging') or 'jar').strip()
    props = {'project.version': v, 'pom.version': v, 'version': v, 'project.groupId': g}
    for pr in (t.find(NS + 'properties') or []):
        props[pr.tag.replace(NS, '')] = (pr.text or '').strip()
    subst = lambda s: re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s.strip())
    deps = []
    for d in t.findall(f'{NS}dependencies/{NS}dependency'):
        scope = (d.findtext(NS + 'scope') or 'compile').strip()
        if scope not in ('compile', 'runtime') or (d.findtext(NS + 'optional') or '').strip() == 'true':
            continue
        dv = d.findtext(NS + 'version')
        if not dv or '${' in subst(dv):
            continue
        deps.append((subst(d.findtext(NS + 'groupId')), d.findtext(NS + 'artifactId').strip(), clean_version(subst(dv))))
    # Gradle writes its dependency constraints (e.g. "all lifecycle-* at 2.6.2") as dependencyManagement
    constraints = []
    for d in t.findall(f'{NS}dependencyManagement/{NS}dependencies/{NS}dependency'):
        if (d.findtext(NS + 'scope') or '').strip() == 'import' or not d.findtext(NS + 'version'):
            continue
        cv = clean_version(subst(d.findtext(NS + 'version')))
        if '${' not in cv:
            constraints.append((subst(d.findtext(NS + 'groupId')), d.findtext(NS + 'artifactId').strip(), cv))
    kmp_root = packaging == 'jar' and any(dg == g and da in (a + '-jvm', a + '-android') for dg, da, _ in deps)
    return packaging, deps, kmp_root, constraints

def walkable(g):
    return g.startswith(WALK_GROUPS) or g == 'com.google.dagger'

FORCED = {}

def closure(roots):
    best = dict(FORCED)
    for g, a, v in roots:
        if (g, a) not in best or vkey(v) > vkey(best[(g, a)]):
            best[(g, a)] = v
    while True:
        info, todo, seen, constraints = {}, [k for k in best], set(), []
        changed = False
        while todo:
            fetch([(g, a, best[(g, a)]) for g, a in todo])
            nxt = []
            for g, a in todo:
                if (g, a) in seen:
                    continue
                seen.add((g, a))
                v = best[(g, a)]
                fetch([(g, a, v)])  # the version may have gone up since this level was fetched
                packaging, deps, kmp, cons = parse(g, a, v)
                walk = packaging == 'aar' or kmp or (walkable(g) and g != 'com.google.dagger') \
                    or (g == 'com.google.dagger' and packaging == 'aar')
                info[(g, a)] = (packaging, kmp, walk)
                if not walk:
                    continue
                constraints += cons
                for dg, da, dv in deps:
                    if (dg, da) in FORCED:
                        pass
                    elif (dg, da) not in best or vkey(dv) > vkey(best[(dg, da)]):
                        if (dg, da) in best:
                            changed = True
                        best[(dg, da)] = dv
                    if (dg, da) not in seen:
                        nxt.append((dg, da))
            todo = nxt
        for cg, ca, cv in constraints:  # a constraint only matters for a module that is in the graph
            if (cg, ca) in best and (cg, ca) not in FORCED and vkey(cv) > vkey(best[(cg, ca)]):
                best[(cg, ca)] = cv
                changed = True
        if not changed:
            return best, info
        # a version went up after its old POM was walked: walk again from scratch with the new versions

def explicit_deps(pom):
    """g:a -> version of the dependencies declared in pom.xml outside the generated block."""
    outside = re.sub(r'<!-- BEGIN android-deps.*?<!-- END android-deps -->', '', pom, flags=re.S)
    props = dict(re.findall(r'<([\w.-]+)>([^<]*)</\1>', re.search(r'<properties>(.*?)</properties>', outside, re.S).group(1)))
    deps = re.search(r'<dependencies>(.*)</dependencies>', re.sub(r'<dependencyManagement>.*?</dependencyManagement>', '', outside, flags=re.S), re.S).group(1)
    out = {}
    for d in re.findall(r'<dependency>(.*?)</dependency>', deps, re.S):
        g = re.search(r'<groupId>(.*?)</groupId>', d).group(1); a = re.search(r'<artifactId>(.*?)</artifactId>', d).group(1)
        v = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), re.search(r'<version>(.*?)</version>', d).group(1))
        out[(g, a)] = v
    return out

def main():
    pom_text = open(os.path.join(ROOT, 'pom.xml')).read()
    FORCED.update(explicit_deps(pom_text))
    roots = {'main': [], 'test': []}
    for line in open(os.path.join(ROOT, 'android-deps.txt')):
        line = line.split('#')[0].strip()
        if line:
            scope, coord = line.split()
            roots[scope].append(tuple(coord.split(':')))
    main_best, main_info = closure(roots['main'])
    all_best, all_info = closure(roots['main'] + roots['test'])
    out = []
    for (g, a), v in sorted(all_best.items()):
        packaging, kmp, walk = all_info[(g, a)]
        if kmp or (g, a) in FORCED:
            continue  # multiplatform root: no artifact of its own; its -android/-jvm part is listed
        scope = '' if (g, a) in main_best else '<scope>test</scope>'
        typ = '<type>aar</type>' if packaging == 'aar' else ''
        excl = ('<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>'
                if walk else '')
        out.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                   f'{typ}{scope}{excl}</dependency>')
    pom = open(os.path.join(ROOT, 'pom.xml')).read()
    block = '\n'.join(out)
    new = re.sub(r'(<!-- BEGIN android-deps[^\n]*\n).*?<!-- END android-deps -->',
                 lambda m: m.group(1) + block + '\n    <!-- END android-deps -->', pom, flags=re.S)
    open(os.path.join(ROOT, 'pom.xml'), 'w').write(new)
    print(f'{len(out)} dependencies written to pom.xml')

if __name__ == '__main__':
    main()
