#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml: every written resource that the Java code
names as R.<type>.<name> is pinned to the id that src/main/java/ap/games/agentfull/R.java gives it,
so that the resources aapt builds match the R class the code is compiled with.
Run from the project's root after adding or removing resources."""
import os, re, glob
RES = 'src/main/res'
r_ids, cur = {}, None
for line in open('src/main/java/ap/games/agentfull/R.java'):
    m = re.search(r'class (\w+)', line)
    if m: cur = m.group(1)
    m = re.search(r'int (\w+)\s*=\s*(0x[0-9a-fA-F]+)', line)
    if m: r_ids[(cur, m.group(1))] = int(m.group(2), 16)
used = set()
for path in glob.glob('src/main/java/**/*.java', recursive=True):
    used.update(re.findall(r'\bR\.(\w+)\.(\w+)', open(path, encoding='utf-8', errors='replace').read()))
written, layout_ids = set(), set()
for d in os.listdir(RES):
    rtype = d.split('-')[0]
    for f in os.listdir(os.path.join(RES, d)):
        path = os.path.join(RES, d, f)
        text = open(path, encoding='utf-8', errors='replace').read() if f.endswith('.xml') else ''
        if rtype == 'values':
            if f in ('public.xml', 'ids.xml'): continue
            for t, n in re.findall(r'<(string|color|dimen|array|string-array|integer|bool)\s+name="(\w+)"', text):
                written.add(({'string-array': 'array'}.get(t, t), n))
        else:
            written.add((rtype, f.split('.')[0]))
        layout_ids.update(re.findall(r'@\+id/(\w+)', text))
written.update(('id', n) for n in layout_ids)
pins = sorted((t, n) for (t, n) in written & used if (t, n) in r_ids)
with open(os.path.join(RES, 'values/ids.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    out.writelines('    <item type="id" name="%s"/>\n' % n for t, n in pins if t == 'id')
    out.write('</resources>\n')
with open(os.path.join(RES, 'values/public.xml'), 'w') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    out.writelines('    <public type="%s" name="%s" id="0x%08x"/>\n' % (t, n, r_ids[(t, n)]) for t, n in pins)
    out.write('</resources>\n')
print('pinned', len(pins), 'resources')
