#!/usr/bin/env python3
"""Writes the placeholder art and alert tones of src/main/res (run from the project root).

Every drawable, mipmap and raw name of the shipped R classes (plus the few the code names without an
R field) gets a plain stand-in: a one-colour <shape> XML drawable, or a small one-colour PNG where the
code needs a bitmap (BitmapDescriptorFactory.fromResource, notification icons, legends, the splash), and
for each raw name a 0.2 s sine tone as an 8 kHz 8-bit mono WAV, each at its own pitch. Colours are
derived from the name, so files are reproducible; backgrounds get light tints so text on them stays
readable. Nothing is fetched.
"""
import colorsys
import math
import os
import re
import struct
import subprocess
import sys
import wave
import zlib
from hashlib import md5

RES = sys.argv[1] if len(sys.argv) > 1 else 'src/main/res'

# names per type from the shipped R.java files
names = {}
for path in subprocess.check_output(['find', 'src/main/java', '-name', 'R.java'], text=True).split():
    cur = None
    for line in open(path, encoding='utf-8'):
        m = re.search(r'static (?:final )?class (\w+)', line)
        if m and m.group(1) != 'R':
            cur = m.group(1)
            continue
        m = re.search(r'static (?:final )?int (\w+)\s*=', line)
        if m and cur:
            names.setdefault(cur, set()).add(m.group(1))
names.setdefault('drawable', set()).add('wdt_map_lightning_bolt')  # com.soltanex.android.location.R

BITMAP = re.compile(r'^(asset_marker|appicon|appicon_statusbar|ic_launcher.*|launch_image_.*|legend_.*|map_legend_.*|'
                    r'map_radar_legend_.*|map_satellite_legend|wdt_map_sr_.*|wdt_map_lightning_bolt)$')
LIGHT = re.compile(r'(bg|background|fade|listitem|listheader|popup|side_nav|selector_row|tablet|checkmark)')
OVAL = re.compile(r'^(shape_icon_conditions.*|shape_alert_count|radio_.*|alert|lightning.*|asset_.*|current_location|location|'
                  r'wxcond_.*|wdt_map_sr_.*)$')


def colour(name):
    h = int(md5(name.encode()).hexdigest()[:6], 16)
    hue = (h % 360) / 360.0
    if name == 'appicon_statusbar':
        return (255, 255, 255)
    if LIGHT.search(name):
        r, g, b = colorsys.hls_to_rgb(hue, 0.92, 0.45)
    else:
        r, g, b = colorsys.hls_to_rgb(hue, 0.42, 0.65)
    return int(r * 255), int(g * 255), int(b * 255)


def png(path, size, rgb):
    w, h = size
    raw = b''.join(b'\x00' + bytes(rgb) * w for _ in range(h))

    def chunk(kind, data):
        c = struct.pack('>I', len(data)) + kind + data
        return c + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff)
    data = (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))
    with open(path, 'wb') as f:
        f.write(data)


def shape(path, name, rgb):
    kind = 'oval' if OVAL.match(name) else 'rectangle'
    size = 48 if name.startswith(('wxcond_', 'launch_', 'weatherops', 'wdt_logo', 'weather_ops', 'radarscope')) else 24
    with open(path, 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n'
                '<!-- placeholder (build-tools/make-placeholders.py) -->\n'
                '<shape xmlns:android="http://schemas.android.com/apk/res/android"\n'
                f'    android:shape="{kind}">\n'
                f'    <solid android:color="#FF{rgb[0]:02X}{rgb[1]:02X}{rgb[2]:02X}" />\n'
                f'    <size android:width="{size}dp" android:height="{size}dp" />\n'
                '</shape>\n')


def bitmap_size(name):
    if name.startswith(('legend_', 'map_legend_', 'map_radar_legend_', 'map_satellite_legend')):
        return (96, 12)
    if name.startswith('launch_image'):
        return (48, 80)
    return (24, 24)


def tone(path, index):
    rate, secs = 8000, 0.2
    freq = 440.0 * 2 ** ((index % 36) / 12.0)   # three octaves of semitones from A4
    n = int(rate * secs)
    frames = bytes(int(128 + 90 * math.sin(2 * math.pi * freq * i / rate) * min(1.0, (n - i) / 400.0)) for i in range(n))
    with wave.open(path, 'wb') as w:
        w.setnchannels(1)
        w.setsampwidth(1)
        w.setframerate(rate)
        w.writeframes(frames)


counts = {}
for kind in ('drawable', 'mipmap'):
    d = os.path.join(RES, kind)
    os.makedirs(d, exist_ok=True)
    for name in sorted(names.get(kind, ())):
        rgb = colour(name)
        if BITMAP.match(name):
            png(os.path.join(d, name + '.png'), bitmap_size(name), rgb)
        else:
            shape(os.path.join(d, name + '.xml'), name, rgb)
        counts[kind] = counts.get(kind, 0) + 1
d = os.path.join(RES, 'raw')
os.makedirs(d, exist_ok=True)
for i, name in enumerate(sorted(names.get('raw', ()))):
    tone(os.path.join(d, name + '.wav'), i)
    counts['raw'] = counts.get('raw', 0) + 1
print(' '.join(f'{k}={v}' for k, v in sorted(counts.items())))
