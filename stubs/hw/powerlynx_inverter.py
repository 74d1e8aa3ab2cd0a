#!/usr/bin/env python3
# Stand-in for a Danfoss PowerLynx (TLX) PV inverter on its RS485 line, as polled by
# zallaro.syslab.hw.pollserver.pv.PowerLynxPVPollServerThread. Answers the CAN parameter read
# (7E FF 03 00 02 dst(2) 0A 01 C8 mod D0 index subindex 80 00 00 00 00 FCS(2) 7E) with a CAN
# response as PowerLynxCANReader/PowerLynxCANFrameObject parse it:
# 7E FF 03 src(2) dst(2) 0A 81 C8 00 mod<<4 index subindex 44 value(4, LE) FCS(2, RFC 1662) 7E,
# with 7E/7D escaped as 7D 5E / 7D 5D. Opens a pseudo terminal and prints its path; point
# <interface ttyPort="..."> there and run java with -Dgnu.io.rxtx.SerialPorts=<path>.
# Usage: powerlynx_inverter.py [link]
import os, struct
from ptylink import open_link

# (index, subindex) -> raw value, divided by the poll server's factor
VALUES = {(1, 1): 5230000, (1, 2): 12345000, (1, 4): 21000, (1, 6): 3600 * 1234, (2, 20): 230,
          (2, 60): 2301, (2, 61): 2298, (2, 62): 2304, (2, 97): 50010, (2, 98): 50010, (2, 99): 50010,
          (2, 66): 1743000, (2, 67): 1744000, (2, 68): 1743000, (10, 2): 2}

def fcs16(data):
    fcs = 0xFFFF
    for b in data:
        fcs ^= b
        for _ in range(8):
            fcs = (fcs >> 1) ^ 0x8408 if fcs & 1 else fcs >> 1
    return fcs ^ 0xFFFF

def response(dst, mod, idx, sub):
    body = bytes([0xFF, 0x03]) + struct.pack("<HH", 0x0002, dst) + bytes([10, 0x81, 0xC8, 0x00, mod << 4, idx, sub, 0x44]) \
        + struct.pack("<i", VALUES.get((idx, sub), 0))
    body += struct.pack("<H", fcs16(body))
    out = bytearray([0x7E])
    for b in body:
        out += bytes([0x7D, b ^ 0x20]) if b in (0x7E, 0x7D) else bytes([b])
    return bytes(out + b"\x7e")

def main():
    master = open_link()
    buf = bytearray()
    while True:
        buf += os.read(master, 256)
        # requests are fixed 22 byte frames, not escaped by the poll server
        while True:
            i = buf.find(b"\x7e\xff\x03\x00\x02")
            if i < 0 or len(buf) < i + 22:
                break
            f = bytes(buf[i:i + 22])
            del buf[:i + 22]
            if f[7] == 10 and f[8:10] == b"\x01\xc8" and fcs16(f[1:19]) == struct.unpack("<H", f[19:21])[0]:
                os.write(master, response(struct.unpack("<H", f[5:7])[0], f[10], f[12], f[13]))

if __name__ == "__main__":
    main()
