#!/usr/bin/env python3
# Stand-in for the iPower project's HTTP "whiteboard" (http://whiteboard.example/ipower-whiteboard/
# wb{get,set,clean}.php, basic auth), a shared key/value board used by
# zallaro.syslab.control.demo.ipower.{demo3.IPowerDemo3, wp2.*} and test.ipower.whiteboard.*.
#   wbset.php?source=S&k1=v1[&k2=v2...]  stores each value under (S, key), stamped with the time now
#   wbget.php[?time=delta]               one line per entry: "source@unixSeconds:key=value;"
#                                        (time=delta: only entries set since this client's last
#                                        time=delta read; the first such read gets them all)
#   wbclean.php?source=S&key=K           removes the entry (S, K)
# Every request needs basic auth with the login given (default: the callers' placeholder login).
# Usage: whiteboard.py <port> [user] [password]    (listens on 127.0.0.1 only)
import base64, sys, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

PORT = int(sys.argv[1])
LOGIN = (sys.argv[2] if len(sys.argv) > 2 else "username") + ":" + (sys.argv[3] if len(sys.argv) > 3 else "password")
board = {}      # (source, key) -> (value, unix seconds, change number)
last_read = {}  # client (address, login) -> change number seen by its last time=delta read
changes = 0
lock = threading.Lock()


class Handler(BaseHTTPRequestHandler):
	def do_GET(self):
		global changes
		auth = self.headers.get("Authorization", "")
		if not auth.startswith("Basic ") or base64.b64decode(auth[6:]).decode() != LOGIN:
			self.send_response(401)
			self.send_header("WWW-Authenticate", 'Basic realm="ipower-whiteboard"')
			self.end_headers()
			return
		url = urlsplit(self.path)
		args = parse_qsl(url.query, keep_blank_values=True)
		page = url.path.rsplit("/", 1)[-1]
		with lock:
			if page == "wbset.php":
				source = dict(args).get("source", "")
				for key, value in args:
					if key != "source":
						changes += 1
						board[(source, key)] = (value, int(time.time()), changes)
				body = "OK\n"
			elif page == "wbclean.php":
				a = dict(args)
				body = "OK\n" if board.pop((a.get("source", ""), a.get("key", "")), None) else "NOT FOUND\n"
			elif page == "wbget.php":
				since = 0
				if dict(args).get("time") == "delta":
					client = (self.client_address[0], auth)
					since = last_read.get(client, 0)
					last_read[client] = changes
				body = "".join("%s@%d:%s=%s;\n" % (s, t, k, v)
						for (s, k), (v, t, n) in sorted(board.items()) if n > since)
			else:
				self.send_error(404)
				return
		data = body.encode()
		self.send_response(200)
		self.send_header("Content-Type", "text/plain")
		self.send_header("Content-Length", str(len(data)))
		self.end_headers()
		self.wfile.write(data)

	def log_message(self, fmt, *args):
		pass


if __name__ == "__main__":
	ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
