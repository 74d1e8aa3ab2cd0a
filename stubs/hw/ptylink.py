# Shared by the device stand-ins in this folder: opens the pseudo terminal a stand-in answers on,
# links it to the optional name given as the stand-in's first argument and prints its path.
import os, sys, tty

def open_link():
    master, slave = os.openpty()
    tty.setraw(slave)
    path = os.ttyname(slave)
    if len(sys.argv) > 1:
        if os.path.lexists(sys.argv[1]):
            os.unlink(sys.argv[1])
        os.symlink(path, sys.argv[1])
    print(path, flush=True)
    return master
