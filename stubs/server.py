"""Stub of the school's server, for runs and tests on this machine (a stand-in, not the real server).

python3 stubs/server.py stubs/data.json  ->  listens on 127.0.0.1:8787
POST {"access_token": "...", "calls": [{"type": ..., "school_id": ...}]}
  -> {"results": [{"success", "failure_reason", "data"}]}, in call order.
HTTP 401 for a non-empty token that it doesn't know. Answers are computed from the data file.
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

data = json.load(open(sys.argv[1], encoding="utf-8"))


def gelukt(waarde):
    return {"success": True, "failure_reason": "", "data": waarde}


def mislukt(reden):
    return {"success": False, "failure_reason": reden, "data": None}


def antwoord(call, token):
    soort, school_id = call.get("type"), call.get("school_id")
    account = next((a for a in data["accounts"] if a["token"] == token and a["school_id"] == school_id), None)
    if soort == "GET_SCHOOL":
        school = next((s for s in data["scholen"] if s["veldid"] == school_id), None)
        if school is None:
            return mislukt("Onbekende school")
        rol = account["rol"] if account else None
        return gelukt(dict(school, ingelogd_ouder=rol == "ouder", ingelogd_docent=rol == "docent"))
    if not token:
        return mislukt("Niet ingelogd")
    if soort == "GET_SCHOLEN_ACCOUNTS":
        return gelukt([{"veldid": a["school_id"], "values": a["values"]} for a in data["accounts"] if a["token"] == token])
    if soort == "IS_ACCOUNT_VOLLEDIG_GEVULD_VOOR_CHAT":
        if account is None:
            return mislukt("Geen account bij deze school")
        return gelukt(None) if account.get("naam") and account.get("email") else mislukt("nok")
    if soort == "GET_CHAT_GESPREKKEN":
        return gelukt([dict(g, ongelezen=g["ongelezen"].get(token, 0)) for g in data["gesprekken"]
                       if g["school_id"] == school_id and token in g["leden"]])
    return mislukt("Onbekend type: %s" % soort)


class Afhandelaar(BaseHTTPRequestHandler):
    def do_POST(self):
        verzoek = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        token = verzoek.get("access_token") or ""
        if token and not any(a["token"] == token for a in data["accounts"]):
            self.send_response(401)
            self.end_headers()
            return
        body = json.dumps({"results": [antwoord(c, token) for c in verzoek.get("calls", [])]}).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


ThreadingHTTPServer(("127.0.0.1", 8787), Afhandelaar).serve_forever()
