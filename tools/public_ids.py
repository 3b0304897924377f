#!/usr/bin/env python3
"""Writes values/public.xml and values/ids.xml under the given folder, so that aapt gives each
resource that src/main/res defines the number that R.java holds for it."""
import glob, os, re, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(root, "src/main/res")
out = os.path.join(sys.argv[1], "values")

numbers = {}
kind = None
for line in open(os.path.join(root, "src/main/java/com/welrifen/paid/R.java")):
    m = re.search(r"class (\w+) \{", line)
    if m:
        kind = m.group(1)
    m = re.search(r"int (\w+)=(0x[0-9a-f]+);", line)
    if m:
        numbers[(kind, m.group(1))] = m.group(2)

defined, ids = set(), set()
for path in glob.glob(os.path.join(res, "*", "*")):
    folder, name = os.path.basename(os.path.dirname(path)).split("-")[0], os.path.basename(path)
    text = open(path, errors="replace").read() if path.endswith(".xml") else ""
    if folder == "values":
        for tag, item in re.findall(r'<(string|color|dimen|string-array|integer-array|array)\s+name="(\w+)"', text):
            defined.add(("array" if "array" in tag else tag, item))
    else:
        defined.add((folder, name.split(".")[0]))
    ids.update(re.findall(r'@\+?id/(\w+)', text))
for path in glob.glob(os.path.join(root, "src/main/java/**/*.java"), recursive=True):
    ids.update(re.findall(r"R\.id\.(\w+)", open(path).read()))
ids = {i for i in ids if ("id", i) in numbers}
defined.update(("id", i) for i in ids)

os.makedirs(out, exist_ok=True)
with open(os.path.join(out, "ids.xml"), "w") as f:
    f.write("<resources>\n" + "".join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids)) + "</resources>\n")
with open(os.path.join(out, "public.xml"), "w") as f:
    f.write("<resources>\n" + "".join('  <public type="%s" name="%s" id="%s"/>\n' % (k, n, numbers[(k, n)])
            for k, n in sorted(defined) if (k, n) in numbers) + "</resources>\n")
