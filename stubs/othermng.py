#!/usr/bin/env python3
"""Stand-in for storemng, usermng and reviewmng, the other services of the larger system.

Serves only the URLs the delivery service calls, from stubs/data.json, filtered by the query,
answering {"returnValue":0,"returnMsg":"ok","data":...} (data null for an unknown number).
Usage: othermng.py [port] (default 9200, loopback only).
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
# reviews removed through /delivery/delete, by booking number
DELETED_REVIEWS = set()


def find(items, key, value):
    return next((item for item in items if str(item[key]) == value), None)


def stores(query):
    name, decathlon_id = query.get("storeName", ""), query.get("decathlonId", "")
    return [s for s in DATA["stores"]
            if (not name or name in s["storeName"]) and (not decathlon_id or s["decathlonId"] == decathlon_id)]


ROUTES = {
    ("GET", "/sc/storeno/selective"): stores,
    ("GET", "/sic/info/no"): lambda q: find(DATA["stores"], "storeNo", q.get("storeNo", "")),
    ("GET", "/customer/info"): lambda q: find(DATA["customers"], "customerNo", q.get("customerNo", "")),
    ("GET", "/staff/infoAll"): lambda q: find(DATA["staff"], "adminNo", q.get("adminNo", "")),
    ("GET", "/staff/infoAll/list"): lambda q: DATA["staff"],
}


def delete_reviews(query):
    numbers = [n for n in query.get("bookingNos", "").split(",") if n]
    DELETED_REVIEWS.update(numbers)
    return len(numbers)


ROUTES[("DELETE", "/delivery/delete")] = delete_reviews


class Handler(BaseHTTPRequestHandler):
    def answer(self, method):
        url = urlparse(self.path)
        route = ROUTES.get((method, url.path))
        if route is None:
            self.send_error(404)
            return
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        body = json.dumps({"returnValue": 0, "returnMsg": "ok", "data": route(query)}, ensure_ascii=False).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json;charset=UTF-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.answer("GET")

    def do_DELETE(self):
        self.answer("DELETE")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 9200
    print("othermng stand-in on 127.0.0.1:%d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
