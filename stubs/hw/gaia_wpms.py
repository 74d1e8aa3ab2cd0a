#!/usr/bin/env python3
# Stand-in for the Gaia wind turbine's WPMS controller on its serial line, as polled by
# zallaro.syslab.hw.pollserver.wind.GaiaPollServer (through GaiaPollServerThread and gaia.*).
# Requests: 01 01 FB cmd(2, LE) len body chk(2) 04; replies: 01 FB 01 cmd(2, LE) len body chk(2) 04.
# The reply checksum is not checked by the poll server and is sent as 0000 here.
# Answers login (0x2e0c) with login OK (0x2f0c), data (0x040c) with a 227 byte data reply (0x060c,
# layout in GaiaPollServer's Javadoc), data2 (0x050c) with a 138 byte reply (0x070c), sync (0x2a0c)
# with 0x2b0c, and start/stop/reset (0x320c) with 0x0100, changing the turbine state.
# Opens a pseudo terminal and prints its path; point <interface ttyPort="..."> there and run
# java with -Dgnu.io.rxtx.SerialPorts=<path>.  Usage: gaia_wpms.py [link]
import os, struct
from ptylink import open_link

RUNNING, STOPPED = 0x40, 0x01
state = {"status": RUNNING}

def reply(cmd, body):
    return bytes([0x01, 0xFB, 0x01]) + struct.pack("<HB", cmd, len(body)) + body + b"\0\0\x04"

def data_body():
    run = state["status"] == RUNNING
    body = bytearray(227)
    struct.pack_into("<HHHHhH", body, 0, state["status"], 83, 561 if run else 0,
                     10123 if run else 0, 72 if run else 0, 2312)
    return bytes(body)

def handle(cmd, body):
    if cmd == 0x2e0c:
        return reply(0x2f0c, b"")
    if cmd == 0x040c:
        return reply(0x060c, data_body())
    if cmd == 0x050c:
        return reply(0x070c, bytes(138))
    if cmd == 0x2a0c:
        return reply(0x2b0c, bytes(4))
    if cmd == 0x320c and len(body) == 2:
        state["status"] = RUNNING if body[1] == 1 else STOPPED
        print("command", body[1], flush=True)
        return reply(0x0100, b"")
    return None

def main():
    master = open_link()
    buf = bytearray()
    while True:
        buf += os.read(master, 256)
        while True:
            i = buf.find(b"\x01\x01\xfb")
            if i < 0 or len(buf) < i + 6:
                break
            n = buf[i + 5]
            if len(buf) < i + 6 + n + 3:
                break
            cmd = struct.unpack_from("<H", buf, i + 3)[0]
            out = handle(cmd, bytes(buf[i + 6:i + 6 + n]))
            del buf[:i + 6 + n + 3]
            if out:
                os.write(master, out)

if __name__ == "__main__":
    main()
