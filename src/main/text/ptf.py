#!/usr/bin/env python3
"""Makes the game's text resources: src/main/text/NAME.txt -> src/main/resources/NAME.ptf.

NAME.txt holds one entry a line (line 1 is entry 0). NAME.ptf, as the game's readString reads it:
bytes 0..1 the entry count, then from byte 2 a table of little-endian 16-bit start offsets, one
per entry and one more for the end, then the entries in UTF-8 (which readUTF reads for these
texts), each without the length that DataInputStream.readUTF expects in front.
Run: python3 src/main/text/ptf.py
"""
import glob
import os
import struct

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, '..', 'resources')


def make(path):
    with open(path, encoding='utf-8') as f:
        entries = [line.rstrip('\n').encode('utf-8') for line in f]
    offset = 2 + 2 * (len(entries) + 1)
    table = []
    for e in entries:
        table.append(offset)
        offset += len(e)
    table.append(offset)
    if offset > 0xFFFF:
        raise SystemExit('%s: too long for 16-bit offsets' % path)
    data = struct.pack('<H', len(entries)) + struct.pack('<%dH' % len(table), *table) + b''.join(entries)
    name = os.path.splitext(os.path.basename(path))[0]
    with open(os.path.join(OUT, name + '.ptf'), 'wb') as f:
        f.write(data)


if __name__ == '__main__':
    for p in sorted(glob.glob(os.path.join(HERE, '*.txt'))):
        make(p)
