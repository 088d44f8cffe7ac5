#!/usr/bin/env python3
"""Writes <overlay>/values/public.xml so that aapt gives every resource in res/ the number that R.java holds.

Usage: public_xml.py RES_DIR R_JAVA OVERLAY_DIR
"""
import os, re, sys
import xml.etree.ElementTree as ET

res, rjava, overlay = sys.argv[1:4]

numbers = {}
kind = None
for line in open(rjava, encoding="utf-8"):
    m = re.search(r"class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.search(r"int (\w+) = (-?\d+);", line)
    if m and kind != "styleable":
        numbers[(kind, m.group(1))] = int(m.group(2))

VALUE_TYPES = {"string-array": "array", "integer-array": "array", "array": "array"}
defined = set()
for folder in sorted(os.listdir(res)):
    kind = folder.split("-")[0]
    for name in sorted(os.listdir(os.path.join(res, folder))):
        path = os.path.join(res, folder, name)
        if kind == "values":
            for e in ET.parse(path).getroot():
                if e.tag == "declare-styleable":
                    defined.update(("attr", a.get("name")) for a in e if a.get("format") or len(a))
                elif e.tag == "item":
                    defined.add((e.get("type"), e.get("name")))
                elif e.get("name"):
                    defined.add((VALUE_TYPES.get(e.tag, e.tag), e.get("name")))
            continue
        defined.add((kind, name.split(".")[0]))
        if name.endswith(".xml"):
            defined.update(("id", i) for i in re.findall(r"@\+id/(\w+)", open(path, encoding="utf-8").read()))

lines = []
for kind, name in sorted(defined):
    number = numbers.get((kind, name.replace(".", "_")))
    if number is None:
        print("public_xml: %s/%s is not in R.java" % (kind, name), file=sys.stderr)
        continue
    if kind == "id":
        lines.append('  <item type="id" name="%s"/>' % name)
    lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (kind, name, number & 0xffffffff))

os.makedirs(os.path.join(overlay, "values"), exist_ok=True)
with open(os.path.join(overlay, "values", "public.xml"), "w", encoding="utf-8") as out:
    out.write("<resources>\n%s\n</resources>\n" % "\n".join(lines))
