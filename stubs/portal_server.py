#!/usr/bin/env python3
"""Stand-in for the ID-card portal server, which can't be had here. It answers the five calls of
ApiService under /cards/ on 127.0.0.1 and serves the photos that register_student.php stored,
working on the schools and students of seed.json (beside this file) and on what it is sent, which
it keeps in memory while it runs.

    python3 stubs/portal_server.py PORT
"""
import email.parser
import email.policy
import json
import mimetypes
import os
import sys
import threading
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "seed.json"), encoding="utf-8") as seed:
    DATA = json.load(seed)
DATA["rejected"] = []
PHOTOS = {}
LOCK = threading.Lock()
STUDENT_KEYS = ("student_name", "gender", "medium", "sats_no", "contact_no", "email", "photo", "status",
                "class", "section")


def error(message):
    return {"status": "error", "message": message}


def read_form(headers, body):
    """Fields as strings and files as (filename, bytes), from a url-encoded or multipart body."""
    content_type = headers.get("Content-Type", "")
    if content_type.startswith("multipart/form-data"):
        message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
            b"Content-Type: " + content_type.encode() + b"\r\n\r\n" + body)
        form = {}
        for part in message.iter_parts():
            name = part.get_param("name", header="content-disposition")
            payload = part.get_payload(decode=True) or b""
            filename = part.get_filename()
            form[name] = (filename, payload) if filename else payload.decode("utf-8")
        return form
    return {key: values[0] for key, values in parse_qs(body.decode("utf-8"), keep_blank_values=True).items()}


def store_photo(upload):
    filename, content = upload
    name = f"{uuid.uuid4().hex}_{os.path.basename(filename)}"
    PHOTOS[name] = content
    return name


def login(form, school):
    if school and school["password"] == form.get("password"):
        return {"status": "success", "school_code": form["school_code"], "message": "Login successful"}
    return error("Invalid school code or password")


def dashboard(form, school):
    details = {key: value for key, value in school.items() if key != "password"}
    return {"status": "success", "data": dict(details, school_code=form["school_code"])}


def search(form, school):
    query = form.get("q", "").strip().lower()
    found = [{key: student.get(key, "") for key in STUDENT_KEYS} for student in DATA["students"]
             if student["school_code"] == form["school_code"] and query
             and (query in student["sats_no"].lower() or query in student["student_name"].lower())]
    return {"status": "success", "data": found}


def register(form, school):
    if not form.get("student_name", "").strip() or not isinstance(form.get("student_photo"), tuple):
        return error("Student name and photo are required")
    if form.get("sats_no") and any(s["school_code"] == form["school_code"] and s["sats_no"] == form["sats_no"]
                                   for s in DATA["students"]):
        return error("SATS No already registered")
    student = {key: value for key, value in form.items() if isinstance(value, str) and key != "api"}
    student.update(photo=store_photo(form["student_photo"]), status="Pending")
    DATA["students"].append(student)
    return {"status": "success", "message": "Student registered"}


def reject(form, school):
    fields = ("sats_no", "parent_name", "parent_contact", "report")
    if any(not form.get(key, "").strip() for key in fields) or not isinstance(form.get("photo"), tuple):
        return error("All fields and a photo are required")
    application = {key: form[key] for key in ("school_code",) + fields}
    DATA["rejected"].append(dict(application, photo=store_photo(form["photo"])))
    for student in DATA["students"]:
        if student["school_code"] == form["school_code"] and student["sats_no"] == form["sats_no"]:
            student["status"] = "Rejected"
    return {"status": "success", "message": "Rejected application saved"}


CALLS = {"school_login.php": login, "id_card_dashboard.php": dashboard, "search_student.php": search,
         "register_student.php": register, "save_rejected_application.php": reject}


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, content_type, body):
        self.send_response(code)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        call = CALLS.get(self.path.removeprefix("/cards/"))
        if call is None:
            return self.reply(404, "application/json", json.dumps(error("Unknown call")).encode())
        form = read_form(self.headers, self.rfile.read(int(self.headers.get("Content-Length", 0))))
        with LOCK:
            school = DATA["schools"].get(form.get("school_code", ""))
            answer = call(form, school) if school or call is login else error("Unknown school code")
        self.reply(200, "application/json", json.dumps(answer, ensure_ascii=False).encode("utf-8"))

    def do_GET(self):
        photo = PHOTOS.get(self.path.removeprefix("/cards/"))
        if photo is None:
            return self.reply(404, "text/plain", b"Not found")
        self.reply(200, mimetypes.guess_type(self.path)[0] or "application/octet-stream", photo)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
