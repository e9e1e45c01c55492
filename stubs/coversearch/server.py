#!/usr/bin/env python3
"""Stand-in for the web image search that ActivityAlbumGetter uses for album covers (local, offline).

GET /search?q=WORDS answers an HTML page with one <img src="http://HOST:PORT/images/NAME"> per image
file in the folder whose file name shares a word with the query (the word "album" that the app puts
first is ignored); GET /images/NAME serves the file. Point the app at it with the Java system property
coversearch.url=http://127.0.0.1:8765/search?q=   (the app appends the encoded query).

Start: python3 stubs/coversearch/server.py [--port 8765] [--dir stubs/coversearch/images]
"""
import argparse
import html
import mimetypes
import os
import re
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

ARGS = None


def words(text):
    return {w for w in re.split(r"[^0-9a-z]+", text.lower()) if w}


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urllib.parse.urlparse(self.path)
        if url.path == "/search":
            query = words(" ".join(urllib.parse.parse_qs(url.query).get("q", []))) - {"album"}
            host = "http://%s:%d" % (self.server.server_address[0], self.server.server_address[1])
            names = sorted(n for n in os.listdir(ARGS.dir) if mimetypes.guess_type(n)[0] and
                           mimetypes.guess_type(n)[0].startswith("image/") and query & words(os.path.splitext(n)[0]))
            imgs = "".join('<img src="%s/images/%s">\n' % (host, html.escape(urllib.parse.quote(n))) for n in names)
            self.send(200, ("<html><body>\n%s</body></html>\n" % imgs).encode(), "text/html; charset=utf-8")
        elif url.path.startswith("/images/"):
            name = os.path.basename(urllib.parse.unquote(url.path[len("/images/"):]))
            path = os.path.join(ARGS.dir, name)
            if not os.path.isfile(path):
                self.send(404, b"not found", "text/plain")
                return
            with open(path, "rb") as f:
                self.send(200, f.read(), mimetypes.guess_type(name)[0] or "application/octet-stream")
        else:
            self.send(404, b"not found", "text/plain")


if __name__ == "__main__":
    parser = argparse.ArgumentParser(description="Local stand-in for the cover image search.")
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--host", default="127.0.0.1")
    parser.add_argument("--dir", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "images"))
    ARGS = parser.parse_args()
    print("cover search stand-in on http://%s:%d/search?q=  serving %s" % (ARGS.host, ARGS.port, ARGS.dir), flush=True)
    ThreadingHTTPServer((ARGS.host, ARGS.port), Handler).serve_forever()
