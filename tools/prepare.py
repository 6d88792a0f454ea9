#!/usr/bin/env python3
"""Prepares what Maven compiles and what Robolectric loads (run by the pom at generate-sources).

1. The classes of every AAR (classes.jar and libs/*.jar, with their META-INF/*.kotlin_module files)
   go into <build>/aar-classes and <build>/classes; the test AARs' into <build>/test-aar-classes.
2. The res of every AAR is mended for Debian's aapt 1 and, with src/main/res and src/main/assets,
   packaged by aapt against Debian's framework-res.apk: <build>/res.ap_. From aapt's table, an R for
   each package of tools/r-packages.txt (the whole table, with the id aliases that the line names) and
   for each AAR package (the names of its R.txt, with those aapt 1 dropped as placeholders), written
   under <build>/generated-sources/r and compiled into <build>/r-classes and <build>/classes.
3. The sources in the build: src/main/java less the files on sources-not-built.txt are mirrored
   into <build>/generated-sources/app.
4. Robolectric's com/android/tools/test_config.properties goes into <build>/test-classes.
"""
import argparse
import hashlib
import io
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"
LIST = os.path.join(ROOT, "sources-not-built.txt")
FOR_GOOD = "# left out for good"


def read_list(scope):
    """The source paths (relative to src/main/java) that stay out of the build."""
    out, good = set(), False
    if not os.path.exists(LIST):
        return out
    for line in open(LIST, encoding="utf-8"):
        line = line.strip()
        if line.startswith(FOR_GOOD):
            good = True
        if not line or line.startswith("#"):
            continue
        if good or scope != "whole":
            out.add(line)
    return out


def write_if_changed(path, data):
    if os.path.exists(path):
        with open(path, "rb") as fh:
            if fh.read() == data:
                return
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as fh:
        fh.write(data)


def extract_jar(data, out):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for name in jar.namelist():
            if name.endswith("/") or name == "module-info.class":
                continue
            if name.startswith("META-INF/") and not name.endswith(".kotlin_module") \
                    and not name.startswith("META-INF/services/"):
                continue
            target = os.path.join(out, name)
            if not os.path.exists(target):
                os.makedirs(os.path.dirname(target), exist_ok=True)
                with open(target, "wb") as fh:
                    fh.write(jar.read(name))


def aar_classes(aar_dir, out):
    aars = sorted(f for f in os.listdir(aar_dir) if f.endswith(".aar")) if os.path.isdir(aar_dir) else []
    stamp = os.path.join(out, ".aars")
    if os.path.exists(stamp) and open(stamp).read() == "\n".join(aars):
        return aars
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    for aar in aars:
        with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
            for name in z.namelist():
                if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                    extract_jar(z.read(name), out)
    with open(stamp, "w") as fh:
        fh.write("\n".join(aars))
    return aars


def link_tree(src, dst):
    """Hard-links (or copies) each file of src that dst lacks."""
    for d, _, files in os.walk(src):
        rel = os.path.relpath(d, src)
        for f in files:
            if f == ".aars":
                continue
            target = os.path.join(dst, rel, f)
            if not os.path.exists(target):
                os.makedirs(os.path.dirname(target), exist_ok=True)
                try:
                    os.link(os.path.join(d, f), target)
                except OSError:
                    shutil.copyfile(os.path.join(d, f), target)


# ---- AAR resources, mended for aapt 1 ----

QUALIFIER_API = re.compile(r"-v(\d+)$")


def keep_res_dir(dirname):
    m = QUALIFIER_API.search(dirname)
    return not (m and int(m.group(1)) >= 30)


def mend_values(text, macros):
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<dimen\s+name=\"([^\"]+)\">([^<]*%)</dimen>",
                  r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    text = re.sub(r"<macro\s+name=\"[^\"]+\">[^<]*</macro>", "", text)

    def styleable(m):
        return re.sub(r"<attr\s+(?:format=\"[^\"]*\"\s+)?(name=\"android:[^\"]+\")(?:\s+format=\"[^\"]*\")?",
                      r"<attr \1", m.group(0))
    text = re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, text, flags=re.S)
    text = re.sub(r"\s*<attr\s+name=\"android:lStar\"\s*/>", "", text)
    return expand_macros(text, macros)


def expand_macros(text, macros):
    return re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)


def aar_resources(aar_dir, out):
    """Unpacks and mends each AAR's res; returns [(package, res_dir or None, r_txt)]."""
    found = []
    aars = sorted(f for f in os.listdir(aar_dir) if f.endswith(".aar"))
    stamp = os.path.join(out, ".aars")
    fresh = not (os.path.exists(stamp) and open(stamp).read() == "\n".join(aars))
    if fresh:
        shutil.rmtree(out, ignore_errors=True)
        os.makedirs(out)
    for aar in aars:
        base = os.path.join(out, aar[:-4])
        with zipfile.ZipFile(os.path.join(aar_dir, aar)) as z:
            names = z.namelist()
            manifest = z.read("AndroidManifest.xml").decode("utf-8", "replace") \
                if "AndroidManifest.xml" in names else ""
            m = re.search(r"package=\"([\w.]+)\"", manifest)
            r_txt = z.read("R.txt").decode("utf-8", "replace") if "R.txt" in names else ""
            res = [n for n in names if n.startswith("res/") and not n.endswith("/")]
            if fresh and res:
                macros = {}
                for n in res:
                    if n.startswith("res/values"):
                        for mm in re.finditer(r"<macro\s+name=\"([^\"]+)\">([^<]*)</macro>",
                                              z.read(n).decode("utf-8", "replace")):
                            macros[mm.group(1)] = mm.group(2).strip()
                for n in res:
                    parts = n.split("/")
                    if len(parts) != 3 or not keep_res_dir(parts[1]):
                        continue
                    data = z.read(n)
                    if n.endswith(".xml"):
                        text = data.decode("utf-8")
                        if parts[1].startswith("values"):
                            text = mend_values(text, macros)
                        else:
                            text = expand_macros(text, macros)
                            text = re.sub(r"\s+android:lStar=\"[^\"]*\"", "", text)
                            if parts[1].startswith("layout"):
                                text = text.replace('"@id/', '"@+id/')
                        data = text.encode("utf-8")
                    target = os.path.join(base, n)
                    os.makedirs(os.path.dirname(target), exist_ok=True)
                    with open(target, "wb") as fh:
                        fh.write(data)
        if m and (r_txt.strip() or res):
            found.append((m.group(1), os.path.join(base, "res") if res else None, r_txt))
    if fresh:
        with open(stamp, "w") as fh:
            fh.write("\n".join(aars))
    return found


def app_packages():
    """{package: [id alias classes]} from tools/r-packages.txt, in its order."""
    pkgs = {}
    for line in open(os.path.join(ROOT, "tools", "r-packages.txt"), encoding="utf-8"):
        words = line.split("#")[0].split()
        if words:
            pkgs[words[0]] = words[1:]
    return pkgs


def run_aapt(build, libs):
    manifest = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
    res = os.path.join(ROOT, "src", "main", "res")
    assets = os.path.join(ROOT, "src", "main", "assets")
    raw = os.path.join(build, "aapt-r")
    shutil.rmtree(raw, ignore_errors=True)
    os.makedirs(raw)
    cmd = ["aapt", "package", "-f", "-m", "-J", raw, "-M", manifest,
           "-I", FRAMEWORK_RES, "--auto-add-overlay",
           "-F", os.path.join(build, "res.ap_"), "-0", "ogg", "-0", "mp3", "-0", "wav"]
    if os.path.isdir(res):
        cmd += ["-S", res]
    for _, lib_res, _ in libs:
        if lib_res:
            cmd += ["-S", lib_res]
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    r = subprocess.run(cmd, stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout)
        sys.exit("aapt failed")
    table = read_table(os.path.join(raw, "com", "ocrm", "im", "R.java"))
    gen = os.path.join(build, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    own = app_packages()
    for package, aliases in own.items():
        write_r(gen, package, table, None, aliases)
    for package, _, r_txt in libs:
        if package not in own:
            write_r(gen, package, table, r_txt, [])
    compile_r(build, gen)


def read_table(path):
    """aapt's R.java as {type: {name: (java type, value)}}."""
    table, cls = {}, None
    text = open(path, encoding="utf-8").read()
    for m in re.finditer(r"public static final class (\w+) \{|public static final (int(?:\[\])?) (\w+)\s*=\s*([^;]*);",
                         text):
        if m.group(1):
            cls = table.setdefault(m.group(1), {})
        else:
            cls[m.group(3)] = (m.group(2), " ".join(m.group(4).split()))
    return table


def write_r(gen, package, table, r_txt, aliases):
    """The R of a package: the whole table, or (an AAR's) the names of its R.txt, which keeps the
    entries that aapt 1 dropped (API 30+ resources) as placeholders."""
    if r_txt is None:
        classes = table
    else:
        classes = {}
        for line in r_txt.splitlines():
            f = line.split(None, 3)
            if len(f) < 3:
                continue
            kind, cls, name = f[0], f[1], f[2]
            value = table.get(cls, {}).get(name)
            if value is None and name.endswith("_android_lStar") and \
                    name[:-len("_android_lStar")] + "_lStar" in table.get(cls, {}):
                value = table[cls][name[:-len("_android_lStar")] + "_lStar"]
            if value is None:
                value = (kind, "{}" if kind == "int[]" else "0")
            classes.setdefault(cls, {})[name] = value
    out = ["package %s;" % package, "", "public final class R {"]
    for cls in sorted(classes):
        out.append("    public static final class %s {" % cls)
        out += ["        public static final %s %s = %s;" % (t, n, v) for n, (t, v) in sorted(classes[cls].items())]
        out.append("    }")
    for alias in aliases:
        out.append("    public static final class %s {" % alias)
        out += ["        public static final int %s = id.%s;" % (n, n) for n in sorted(classes.get("id", {}))]
        out.append("    }")
    out.append("}")
    path = os.path.join(gen, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as fh:
        fh.write("\n".join(out) + "\n")


def compile_r(build, gen):
    """R is compiled once here (it is large); the compilers see it as classes in <build>/classes."""
    files = []
    for d, _, names in os.walk(gen):
        files += [os.path.join(d, f) for f in names]
    digest = hashlib.sha1()
    for f in sorted(files):
        digest.update(f.encode() + open(f, "rb").read())
    out = os.path.join(build, "r-classes")
    stamp = os.path.join(out, ".sources")
    if not (os.path.exists(stamp) and open(stamp).read() == digest.hexdigest()):
        shutil.rmtree(out, ignore_errors=True)
        os.makedirs(out)
        args = os.path.join(build, "r-sources.txt")
        with open(args, "w", encoding="utf-8") as fh:
            fh.write("\n".join(files) + "\n")
        r = subprocess.run(["javac", "-J-Xmx4g", "--release", "17", "-nowarn", "-encoding", "UTF-8",
                            "-d", out, "@" + args], stdout=subprocess.PIPE, stderr=subprocess.STDOUT, text=True)
        if r.returncode != 0:
            sys.stderr.write(r.stdout[-5000:])
            sys.exit("javac failed on R")
        with open(stamp, "w") as fh:
            fh.write(digest.hexdigest())
    classes = os.path.join(build, "classes")
    for d, _, names in os.walk(out):
        for f in names:
            if f.endswith(".class"):
                target = os.path.join(classes, os.path.relpath(os.path.join(d, f), out))
                os.makedirs(os.path.dirname(target), exist_ok=True)
                shutil.copyfile(os.path.join(d, f), target)


# ---- sources ----

def mirror_sources(build, scope):
    src = os.path.join(ROOT, "src", "main", "java")
    out = os.path.join(build, "generated-sources", "app")
    left_out = read_list(scope)
    wanted = set()
    for d, _, files in os.walk(src):
        for f in files:
            if f.endswith((".java", ".kt")):
                rel = os.path.relpath(os.path.join(d, f), src)
                if rel not in left_out:
                    wanted.add(rel)
    for d, _, files in os.walk(out):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), out)
            if rel not in wanted:
                os.remove(os.path.join(d, f))
    for rel in wanted:
        with open(os.path.join(src, rel), "rb") as fh:
            write_if_changed(os.path.join(out, rel), fh.read())
    print("prepare: %d source files in the build (%s)" % (len(wanted), scope))


def test_config(build):
    props = "android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.ocrm.im\n" % (
        os.path.join(build, "res.ap_"), os.path.join(ROOT, "src", "main", "AndroidManifest.xml"))
    write_if_changed(os.path.join(build, "test-classes", "com", "android", "tools", "test_config.properties"),
                     props.encode("utf-8"))


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("--build-dir", required=True)
    args = ap.parse_args()
    build = os.path.abspath(args.build_dir)
    aar_classes(os.path.join(build, "aars"), os.path.join(build, "aar-classes"))
    link_tree(os.path.join(build, "aar-classes"), os.path.join(build, "classes"))
    aar_classes(os.path.join(build, "test-aars"), os.path.join(build, "test-aar-classes"))
    libs = aar_resources(os.path.join(build, "aars"), os.path.join(build, "aar-res"))
    run_aapt(build, libs)
    mirror_sources(build, "listed")
    os.makedirs(os.path.join(ROOT, "stubs"), exist_ok=True)
    test_config(build)


if __name__ == "__main__":
    main()
