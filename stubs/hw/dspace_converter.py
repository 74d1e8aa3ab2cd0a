#!/usr/bin/env python3
# Stand-in for the dSPACE controlled back-to-back converter on its serial line, as driven by
# zallaro.syslab.hw.pollserver.b2b.B2BPollServer. Packets: A5 mt dt lo hi chk 'Z', payload low byte
# first, chk = 8 bit sum of mt, dt, lo, hi (DSpaceStreamReader). Answers the master's init (01 'I')
# and ping (01 'P') with SROK (02 'K'), and sends the data packets (03 ..., scaling in the
# DSpaceSD*Message classes) once per second.
# Opens a pseudo terminal and prints its path; run java with -Dgnu.io.rxtx.SerialPorts=<path>.
# Usage: dspace_converter.py [link]
import os, select, struct, time
from ptylink import open_link

def packet(mt, dt, value):
    lo, hi = value & 0xFF, (value >> 8) & 0xFF
    return bytes([0xA5, mt, ord(dt), lo, hi, (mt + ord(dt) + lo + hi) & 0xFF, ord("Z")])

DATA = [("P", int(round(7.25 / 0.01)) & 0xFFFF),       # 7.25 kW
        ("Q", int(round(-3.5 / 0.01)) & 0xFFFF),       # -3.5 kVAr
        ("A", int(round(400.2 / 0.1))),                # AC voltage
        ("D", int(round(650.0 / 0.1))),                # DC voltage
        ("F", int(round(50.02 / 0.01))),               # frequency
        ("M", 1), ("S", 2)]                            # operational mode and status

def main():
    master = open_link()
    buf, next_data = bytearray(), time.time() + 1
    while True:
        r, _, _ = select.select([master], [], [], 0.1)
        if r:
            buf += os.read(master, 256)
        while len(buf) >= 7:
            i = buf.find(b"\xa5")
            if i < 0:
                buf.clear()
                break
            del buf[:i]
            if len(buf) < 7:
                break
            mt, dt, lo, hi, chk, end = buf[1:7]
            del buf[:7]
            if end != ord("Z") or chk != (mt + dt + lo + hi) & 0xFF:
                os.write(master, packet(2, "C", 0))    # checksum error reply
            elif mt == 1 and chr(dt) in "IP":
                os.write(master, packet(2, "K", 0))
                print("master", chr(dt), flush=True)
            else:
                os.write(master, packet(2, "D", 0))    # unknown data type
        if time.time() >= next_data:
            next_data += 1
            os.write(master, b"".join(packet(3, dt, v) for dt, v in DATA))

if __name__ == "__main__":
    main()
