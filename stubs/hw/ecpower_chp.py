#!/usr/bin/env python3
# Stand-in for the EC Power CHP unit's controller on its serial line, as driven by
# zallaro.syslab.hw.pollserver.chp.ECPowerCHPPollServer (through ECPowerCHPPollServerThread).
# The poll server only writes, 9600 8N1, ASCII commands ended by CR: "+" starts the unit, "-" stops
# it, a number ("12.3") sets its active power in kW; it reads no reply, so none is sent. The unit's
# state after each command is printed: "unit running, setpoint 12.3 kW".
# Opens a pseudo terminal and prints its path; point <interface ttyPort="..."> there and run
# java with -Dgnu.io.rxtx.SerialPorts=<path>.  Usage: ecpower_chp.py [link]
import os
from ptylink import open_link

state = {"running": False, "setpoint": 0.0}

def handle(cmd):
    if cmd == "+":
        state["running"] = True
    elif cmd == "-":
        state["running"] = False
    else:
        try:
            state["setpoint"] = float(cmd)
        except ValueError:
            print("unknown command %r" % cmd, flush=True)
            return
    print("unit %s, setpoint %.1f kW" % ("running" if state["running"] else "stopped", state["setpoint"]), flush=True)

def main():
    master = open_link()
    buf = b""
    while True:
        buf += os.read(master, 256)
        while b"\r" in buf:
            cmd, buf = buf.split(b"\r", 1)
            handle(cmd.decode("ascii", "replace").strip())

if __name__ == "__main__":
    main()
