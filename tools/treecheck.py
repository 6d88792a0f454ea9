#!/usr/bin/env python3
"""Compiles the tree outside Maven to find which source files compile together.

Needs `mvn generate-sources` (same -Dbuild.dir) first: it reads <build>/classpath.txt,
<build>/aar-classes, <build>/r-classes, <build>/kotlinc and <build>/kotlin-plugins.

Starting from a set of files, it compiles the Kotlin files (the Java files visible), drops each file
that has an error, and again until Kotlin compiles; then javac over the Java files, with the Kotlin
classes, drops each Java file that has an error; and so on until nothing is dropped. What is left is
the largest set of files that compile together; each dropped file is printed with the errors it had.

  treecheck.py                    whole tree, list ignored: errors per file (mvn -Pwhole process-sources)
  treecheck.py --update-list      the same, then takes every file that compiles off sources-not-built.txt
  treecheck.py --init             whole tree: writes the list anew (the files that do not compile)
  treecheck.py --try PATH...      the build's files plus these (files or folders under src/main/java):
                                  quicker; with --update-list, takes those that compile off the list
A file that the last commit builds and that fails now is a regression: it is reported and the list is not
written. A file written since, or taken off the list since, that fails goes (back) on the list.
"""
import argparse
import fcntl
import glob
import os
import re
import shutil
import subprocess
import sys
import tempfile
import time

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import prepare  # noqa: E402

ROOT = prepare.ROOT
SRC = os.path.join(ROOT, "src", "main", "java")
STUBS = os.path.join(ROOT, "stubs")


def all_sources(base):
    out = []
    for d, _, files in os.walk(base):
        for f in files:
            if f.endswith((".java", ".kt")):
                out.append(os.path.join(d, f))
    return out


def rel(path):
    return os.path.relpath(path, SRC)


def argfile(paths, tmp, name):
    path = os.path.join(tmp, name)
    with open(path, "w", encoding="utf-8") as fh:
        for p in paths:
            fh.write('"%s"\n' % p.replace("\\", "\\\\"))
    return path


KOTLIN_ERR = re.compile(r"^(?:e: )?(?:file://)?([^\s:]+\.(?:kt|java)):(\d+):(\d+):? (?:error: )?(.*)$")
KOTLIN_FILE = re.compile(r"(?:File being compiled:|Somewhere in file) (?:file://)?(/[^\s:]+\.(?:kt|java))")
JAVA_ERR = re.compile(r"^(/[^:]+\.java):(\d+): error: (.*)$")


def kotlin_round(build, kt, java, extra, classpath, out):
    tmp = tempfile.mkdtemp(prefix="kt-")
    try:
        compiler = os.pathsep.join(sorted(glob.glob(os.path.join(build, "kotlinc", "*.jar"))))
        plugins = sorted(glob.glob(os.path.join(build, "kotlin-plugins", "*.jar")))
        shutil.rmtree(out, ignore_errors=True)
        os.makedirs(out)
        args = ["-no-stdlib", "-no-reflect", "-jvm-target", "17", "-nowarn", "-Xskip-prerelease-check",
                "-Xnullability-annotations=@android.annotation:warn",
                "-cp", classpath, "-d", out] + ["-Xplugin=" + p for p in plugins] + sorted(kt) + sorted(java) + extra
        r = subprocess.run(["java", "-Xmx" + os.environ.get("TREECHECK_XMX", "8g"), "-Xss8m", "-cp", compiler,
                            "org.jetbrains.kotlin.cli.jvm.K2JVMCompiler", "@" + argfile(args, tmp, "args")],
                           stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True, cwd=ROOT)
    finally:
        shutil.rmtree(tmp, ignore_errors=True)
    with open(out + ".log", "w", encoding="utf-8") as fh:
        fh.write(r.stdout)
    errors = {}
    last = None
    for line in r.stdout.splitlines():
        m = KOTLIN_ERR.match(line)
        if m and (line.startswith("e: ") or ": error: " in line):
            last = os.path.join(ROOT, m.group(1))
            errors.setdefault(last, []).append("%s:%s %s" % (m.group(2), m.group(3), m.group(4)))
            continue
        m = KOTLIN_FILE.search(line)
        if m:
            last = os.path.join(ROOT, m.group(1))
            errors.setdefault(last, []).append("compiler: " + line.strip()[:300])
            continue
        if (line.startswith("e: ") or line.startswith("error: ")) and last is None:
            errors.setdefault("?", []).append(line)
    if r.returncode != 0 and not errors:
        sys.exit("kotlinc failed without a file to blame; see %s.log" % out)
    return errors


def java_round(build, java, extra, classpath, out):
    tmp = tempfile.mkdtemp(prefix="jc-")
    try:
        lombok = [p for p in classpath.split(os.pathsep) if "/lombok-" in p]
        empty = os.path.join(tmp, "none")
        os.makedirs(empty)
        shutil.rmtree(out, ignore_errors=True)
        os.makedirs(out)
        args = ["--release", "17", "-nowarn", "-encoding", "UTF-8", "-Xmaxerrs", "1000000", "-Xmaxwarns", "0",
                "-implicit:none", "-sourcepath", empty, "-processorpath", os.pathsep.join(lombok),
                "-XDshould-stop.ifError=FLOW", "-XDshould-stop.ifNoError=FLOW",
                "-cp", classpath, "-d", out] + sorted(java) + extra
        r = subprocess.run(["javac", "-J-Xmx" + os.environ.get("TREECHECK_XMX", "8g"), "-J-Xss8m", "@" + argfile(args, tmp, "args")],
                           stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    finally:
        shutil.rmtree(tmp, ignore_errors=True)
    with open(out + ".log", "w", encoding="utf-8") as fh:
        fh.write(r.stdout)
    errors = {}
    lines = r.stdout.splitlines()
    for i, line in enumerate(lines):
        m = JAVA_ERR.match(line)
        if m:
            detail = [l.strip() for l in lines[i + 1:i + 5] if l.strip().startswith(("symbol:", "location:"))]
            errors.setdefault(m.group(1), []).append(" ".join([m.group(2), m.group(3)] + detail))
    if r.returncode != 0 and not errors:
        sys.exit("javac failed without a file to blame; see %s.log" % out)
    return errors


def fixpoint(build, files, report):
    classpath = [l for l in open(os.path.join(build, "classpath.txt")).read().strip().split(os.pathsep)
                 if l and not l.endswith(".aar")]
    classpath[:0] = [os.path.join(build, "r-classes"), os.path.join(build, "aar-classes")]
    extra = all_sources(STUBS)
    kt_out = os.path.join(build, "treecheck", "kotlin")
    java_out = os.path.join(build, "treecheck", "java")
    live = set(files)
    dropped = {}
    rnd = 0
    need_kotlin, verified = True, False
    while True:
        while need_kotlin:
            rnd += 1
            live = {f for f in live if os.path.exists(f)}  # others may delete files meanwhile
            extra = all_sources(STUBS)
            kt = [f for f in live if f.endswith(".kt")]
            java = [f for f in live if f.endswith(".java")]
            errors = kotlin_round(build, kt, java, list(extra), os.pathsep.join(classpath), kt_out)
            bad = {f for f in errors if f in live}
            if "?" in errors or (errors and not bad):
                sys.exit("kotlinc errors outside the tried files:\n" + "\n".join(
                    "%s: %s" % (f, "\n  ".join(e[:5])) for f, e in errors.items()))
            report("round %d kotlin: %d files, %d with errors" % (rnd, len(kt), len(bad)))
            if not bad:
                break
            verified = False
            for f in bad:
                dropped[f] = ["kotlin r%d %s" % (rnd, e) for e in errors[f]]
            live -= bad
        if verified:
            return live, dropped
        live = {f for f in live if os.path.exists(f)}
        extra = all_sources(STUBS)
        java = [f for f in live if f.endswith(".java")]
        errors = java_round(build, java, [e for e in extra if e.endswith(".java")],
                            os.pathsep.join([kt_out] + classpath), java_out)
        bad = {f for f in errors if f in live}
        if errors and not bad:
            sys.exit("javac errors outside the tried files:\n" + "\n".join(
                "%s: %s" % (f, "\n  ".join(e[:5])) for f, e in errors.items()))
        report("round %d java: %d files, %d with errors" % (rnd, len(java), len(bad)))
        for f in bad:
            dropped[f] = ["java r%d %s" % (rnd, e) for e in errors[f]]
        live -= bad
        # Kotlin again where a live .kt file names a dropped class; at the end, always once more
        names = {os.path.basename(f).split(".")[0] for f in bad}
        need_kotlin = not bad or any(
            re.search(r"\b(%s)\b" % "|".join(map(re.escape, names)), open(f, encoding="utf-8").read())
            for f in live if f.endswith(".kt"))
        verified = not bad


def write_list(now_built, waiting):
    """Takes off the list the files that compiled, and puts on it the files that fail and that the last
    commit did not build (files written since, or taken off since): only the committed build counts."""
    lines = open(prepare.LIST, encoding="utf-8").read().splitlines()
    cut = next(i for i, l in enumerate(lines) if l.startswith(prepare.FOR_GOOD))
    head = [l for l in lines[:cut] if l.startswith("#")]
    work = {l.strip() for l in lines[:cut] if l.strip() and not l.startswith("#")}
    new = (work - now_built) | waiting
    tmp = prepare.LIST + ".tmp"
    with open(tmp, "w", encoding="utf-8") as fh:
        fh.write("\n".join(head + sorted(new) + [""] + lines[cut:]) + "\n")
    os.replace(tmp, prepare.LIST)
    return len(work - new), len(new - work)


def committed_build():
    """The source files that the last commit builds: tracked in HEAD and not on HEAD's list."""
    tracked = subprocess.run(["git", "ls-tree", "-r", "--name-only", "HEAD", "src/main/java"], cwd=ROOT,
                             stdout=subprocess.PIPE, text=True).stdout.split("\n")
    listed = subprocess.run(["git", "show", "HEAD:sources-not-built.txt"], cwd=ROOT,
                            stdout=subprocess.PIPE, text=True).stdout.split("\n")
    listed = {l.strip() for l in listed if l.strip() and not l.startswith("#")}
    return {os.path.relpath(t, "src/main/java") for t in tracked if t} - listed


def init_list(dropped):
    """Writes the list anew: the files that do not compile, above the section "left out for good"."""
    lines = open(prepare.LIST, encoding="utf-8").read().splitlines()
    cut = next(i for i, l in enumerate(lines) if l.startswith(prepare.FOR_GOOD))
    head = [l for l in lines[:cut] if l.startswith("#") or not l.strip()]
    while head and not head[-1].strip():
        head.pop()
    with open(prepare.LIST, "w", encoding="utf-8") as fh:
        fh.write("\n".join(head + sorted(dropped) + [""] + lines[cut:]) + "\n")


def take_slot():
    """At most TREECHECK_SLOTS (default 4) runs at once on this machine: each takes gigabytes."""
    slots = int(os.environ.get("TREECHECK_SLOTS", "4"))
    while True:
        for i in range(slots):
            fh = open(os.path.join(tempfile.gettempdir(), "treecheck-slot-%d.lock" % i), "w")
            try:
                fcntl.flock(fh, fcntl.LOCK_EX | fcntl.LOCK_NB)
                return fh
            except OSError:
                fh.close()
        time.sleep(5)


def main():
    ap = argparse.ArgumentParser(description=__doc__, formatter_class=argparse.RawDescriptionHelpFormatter)
    ap.add_argument("--build-dir", default=os.path.join(ROOT, "target"))
    ap.add_argument("--update-list", action="store_true")
    ap.add_argument("--try", dest="tried", nargs="*")
    ap.add_argument("--errors", help="also write the errors per file to this file")
    ap.add_argument("--init", action="store_true", help="write the list anew from a whole-tree run")
    args = ap.parse_args()
    build = os.path.abspath(args.build_dir)
    good = prepare.read_list("whole")
    listed = prepare.read_list("listed") - good
    everything = [f for f in all_sources(SRC) if rel(f) not in good]
    if args.tried is None:
        start = everything
    else:
        tried = [os.path.abspath(t) if os.path.isabs(t) or os.path.exists(t) else os.path.join(SRC, t)
                 for t in args.tried]
        start = [f for f in everything if rel(f) not in listed or
                 any(f == t or f.startswith(t.rstrip("/") + "/") for t in tried)]
    slot = take_slot()  # noqa: F841 (held until the end)
    live, dropped = fixpoint(build, start, lambda s: print(s, flush=True))
    lines = []
    for f in sorted(dropped):
        lines.append("%s: %d errors" % (rel(f), len(dropped[f])))
        lines += ["    " + e for e in dropped[f]]
    text = "\n".join(lines) + "\n"
    if args.errors:
        with open(args.errors, "w", encoding="utf-8") as fh:
            fh.write(text)
    else:
        sys.stdout.write(text)
    if args.init and args.tried is None:
        init_list({rel(f) for f in dropped})
        return
    built = committed_build()
    regressions = sorted(rel(f) for f in dropped if rel(f) in built)
    waiting = {rel(f) for f in dropped} - built
    print("compiles: %d of %d files; left out: %d" % (len(live), len(start), len(dropped)))
    new_failing = sorted(f for f in waiting - listed)
    if new_failing:
        print("not in the last commit's build and failing (written or taken off the list since):\n  "
              + "\n  ".join(new_failing))
    if regressions:
        print("REGRESSION: these files are in the last commit's build and fail now:\n  " + "\n  ".join(regressions))
        sys.exit(1)
    if args.update_list:
        print("sources-not-built.txt: %d taken off, %d put on" % write_list({rel(f) for f in live}, waiting))


if __name__ == "__main__":
    main()
