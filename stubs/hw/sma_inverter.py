#!/usr/bin/env python3
# Stand-in for an SMA Sunny Tripower inverter on its RS485 line (SMAData1 over SMA-Net framing),
# as polled by zallaro.syslab.hw.pollserver.pv.SMAPVPollServerThread (see its Javadoc for the
# frame, channel info and value layout). Opens a pseudo terminal and prints its path; point the
# inverter's <interface ttyPort="..."> there and run java with -Dgnu.io.rxtx.SerialPorts=<path>.
# Usage: sma_inverter.py [link]   (optional symlink name for the pty)
import os, struct
from ptylink import open_link

FLAG, ESC = 0x7E, 0x7D
CMD_GET_NET, CMD_GET_CINFO, CMD_GET_DATA, CMD_SET_DATA = 0x01, 0x09, 0x0B, 0x0C
ADDR = 0x0005           # our bus address
ANALOG, COUNTER, STATUS = 0x01, 0x04, 0x08
SPOT, PARAM = 0x01, 0x02
FLOAT, DWORD = 4, 2

def fcs16(data):
    fcs = 0xFFFF
    for b in data:
        fcs ^= b
        for _ in range(8):
            fcs = (fcs >> 1) ^ 0x8408 if fcs & 1 else fcs >> 1
    return fcs ^ 0xFFFF

# name -> [index, type1, type2, format, gain, value or (texts, index)]
CH = {}
def ch(name, t1, t2, fmt, gain, value):
    CH[name] = [len(CH), t1, t2, fmt, gain, value]
for n, v in [("Pac", 5230.0), ("GridMs.Hz", 50.01), ("GridMs.TotPFPrc", 0.99), ("Riso", 3500.0),
             ("Iso.FltA", 0.012), ("Mt.TotTmh", 1234.5), ("Mt.TotOpTmh", 1100.25)]:
    ch(n, ANALOG, SPOT, FLOAT, 1.0, v)
for p, u, a in [("A", 230.1, 7.6), ("B", 229.8, 7.5), ("C", 230.4, 7.7)]:
    ch("GridMs.PhV.phs" + p, ANALOG, SPOT, FLOAT, 1.0, u)
    ch("GridMs.A.phs" + p, ANALOG, SPOT, FLOAT, 1.0, a)
    ch("GridMs.W.phs" + p, ANALOG, SPOT, FLOAT, 1.0, 1743.3)
for n, v in [("A.Ms.Vol", 610.0), ("B.Ms.Vol", 598.0), ("A.Ms.Watt", 3600.0), ("B.Ms.Watt", 1800.0),
             ("A1.Ms.Amp", 3.0), ("A2.Ms.Amp", 2.9), ("A3.Ms.Amp", 2.8), ("B1.Ms.Amp", 3.1)]:
    ch(n, ANALOG, SPOT, FLOAT, 1.0, v)
ch("E-total", COUNTER, SPOT, DWORD, 0.001, 12345.678)         # kWh, sent as a Wh count
ch("Op.GriSwCnt", COUNTER, SPOT, DWORD, 1.0, 174)
ch("Mode", STATUS, SPOT, DWORD, 1.0, (["Stop", "Warten", "MPP"], 2))
ch("Op.GriSwStt", STATUS, SPOT, DWORD, 1.0, (["Opn", "Cls"], 1))
ch("P-W", ANALOG, PARAM, FLOAT, 1.0, 10000.0)
ch("Q-VArNom", ANALOG, PARAM, FLOAT, 1.0, 0.0)

def name16(s, n=16):
    return s.encode("latin-1")[:n].ljust(n, b"\0")

def cinfo():
    out = b""
    for name, (i, t1, t2, fmt, gain, v) in CH.items():
        out += bytes([i, t1, t2, fmt]) + name16(name)
        if t1 & STATUS:
            out += bytes([len(v[0])]) + b"".join(name16(t) for t in v[0])
        else:
            out += name16("", 8) + struct.pack("<ff", gain, 0.0)
    return out

def raw(fmt, x):
    return struct.pack("<f", x) if fmt == FLOAT else struct.pack("<i", int(round(x)))

def frame(dest, ctrl, cnt, cmd, data):
    body = bytes([0xFF, 0x03, 0x40, 0x41]) + struct.pack("<HHBBB", dest, ADDR, ctrl, cnt, cmd) + data
    body += struct.pack("<H", fcs16(body))
    out = bytearray([FLAG])
    for b in body:
        out += bytes([ESC, b ^ 0x20]) if b in (0x7E, 0x7D, 0x11, 0x12, 0x13) else bytes([b])
    return bytes(out + bytes([FLAG]))

def handle(pkt, fd):
    dest, src, ctrl, cnt, cmd = struct.unpack("<HHBBB", pkt[:7])
    data = pkt[7:]
    if dest not in (0, ADDR):
        return
    reply = None
    if cmd == CMD_GET_NET:
        reply = struct.pack("<I", 2100123456) + name16("STP10000", 8)
    elif cmd == CMD_GET_CINFO:
        reply = cinfo()
    elif cmd in (CMD_GET_DATA, CMD_SET_DATA):
        t1, t2, idx = data[0], data[1], data[2]
        name = [n for n, c in CH.items() if c[0] == idx][0]
        c = CH[name]
        if cmd == CMD_SET_DATA:
            val = struct.unpack("<f", data[13:17])[0] if c[3] == FLOAT else struct.unpack("<i", data[13:17])[0]
            c[5] = val * c[4]
            print("set", name, "=", c[5], flush=True)
        v = c[5][1] if t1 & STATUS else c[5] / c[4]
        reply = bytes([t1, t2, idx]) + struct.pack("<HII", 1, 0, 0) + raw(c[3], v)
    if reply is not None:
        os.write(fd, frame(src, 0x40, cnt, cmd, reply))

def main():
    master = open_link()
    buf, esc, inframe = bytearray(), False, False
    while True:
        for b in os.read(master, 256):
            if b == FLAG:
                if inframe and len(buf) >= 13 and buf[:4] == b"\xff\x03\x40\x41" \
                        and fcs16(bytes(buf[:-2])) == struct.unpack("<H", bytes(buf[-2:]))[0]:
                    handle(bytes(buf[4:-2]), master)
                buf, inframe = bytearray(), True
            elif b == ESC:
                esc = True
            else:
                buf.append(b ^ 0x20 if esc else b)
                esc = False

if __name__ == "__main__":
    main()
