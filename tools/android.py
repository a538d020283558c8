#!/usr/bin/env python3
"""The Android build steps that Maven has no plugin for; run by exec-maven-plugin before Kotlin.

usage: android.py OUT   (OUT is target/android; maven-dependency-plugin has put the AARs in OUT/aar)

0. Copies src/main/java, but the files that tools/excluded-sources.txt lists, to target/selected-sources.
1. Installs Debian's aapt and android-framework-res when they are missing.
2. Unpacks every AAR and merges the classes of all of them into OUT/android-libs.jar.
3. Copies each AAR's res/ to OUT/res/<aar>, normalised so that aapt1 (API 29 framework) reads it.
4. Runs aapt over src/main/AndroidManifest.xml, src/main/res and those copies: R.java for the
   app, every AAR package and every R package that the code imports (OUT/r), and the resources
   apk that Robolectric loads (OUT/resources.apk, named in OUT/config/.../test_config.properties).
5. Writes the view binding classes of src/main/res/layout (what the Android build generates),
   in each package that the compiled sources import them from.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

OUT = os.path.abspath(sys.argv[1])
ROOT = os.getcwd()
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
RES = os.path.join(ROOT, "src/main/res")
SOURCES = [os.path.join(ROOT, "target/selected-sources"), os.path.join(ROOT, "stubs")]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID = "{http://schemas.android.com/apk/res/android}"
TOOLS = "{http://schemas.android.com/tools}"


def select_sources():
    excluded = {line.strip() for line in open(os.path.join(ROOT, "tools/excluded-sources.txt"))
                if line.strip() and not line.startswith("#")}
    src, dst = os.path.join(ROOT, "src/main/java"), SOURCES[0]
    shutil.rmtree(dst, ignore_errors=True)
    for dirpath, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(dirpath, f), src)
            if rel not in excluded:
                os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
                shutil.copy2(os.path.join(src, rel), os.path.join(dst, rel))


def ensure_tools():
    if shutil.which("aapt") and os.path.exists(FRAMEWORK):
        return
    apt = ["apt-get", "install", "-y", "aapt", "android-framework-res"]
    if os.geteuid() != 0:
        apt.insert(0, "sudo")
    if subprocess.run(apt).returncode != 0:
        subprocess.run(apt[:-4] + ["update"], check=True)
        subprocess.run(apt, check=True)


def unpack_aars():
    """Returns {aar name: unpacked folder}; merges the classes into android-libs.jar."""
    aars = {}
    for aar in sorted(glob.glob(os.path.join(OUT, "aar", "*.aar"))):
        name = os.path.basename(aar)[:-4]
        folder = os.path.join(OUT, "aars", name)
        if not os.path.isdir(folder):
            with zipfile.ZipFile(aar) as z:
                z.extractall(folder)
        aars[name] = folder
    merged = os.path.join(OUT, "android-libs.jar")
    stamp = "\n".join(sorted(aars))
    stamp_file = merged + ".list"
    if not os.path.exists(stamp_file) or open(stamp_file).read() != stamp:
        seen = set()
        with zipfile.ZipFile(merged + ".tmp", "w", zipfile.ZIP_DEFLATED) as out:
            for folder in aars.values():
                for jar in [os.path.join(folder, "classes.jar")] + sorted(glob.glob(os.path.join(folder, "libs", "*.jar"))):
                    if not os.path.exists(jar):
                        continue
                    with zipfile.ZipFile(jar) as z:
                        for entry in z.infolist():
                            if entry.filename in seen or entry.is_dir() or re.match(r"META-INF/.*\.(SF|RSA|DSA)$", entry.filename):
                                continue
                            seen.add(entry.filename)
                            out.writestr(entry, z.read(entry))
        os.replace(merged + ".tmp", merged)
        open(stamp_file, "w").write(stamp)
    return aars


def normalise(src, dst):
    """A copy of an AAR's res/ that aapt1 against the API 29 framework accepts."""
    if os.path.isdir(dst):
        return
    for folder in os.listdir(src):
        if re.search(r"-v3\d", folder):
            continue
        os.makedirs(os.path.join(dst, folder))
        for f in os.listdir(os.path.join(src, folder)):
            data = open(os.path.join(src, folder, f), "rb").read()
            if f.endswith(".xml"):
                text = data.decode("utf-8")
                if folder.startswith("values"):
                    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
                    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
                    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
                    text = re.sub(r'<attr name="android:lStar"\s*/>', "", text)
                else:
                    text = text.replace('"@id/', '"@+id/')
                data = text.encode("utf-8")
            open(os.path.join(dst, folder, f), "wb").write(data)


def package_of(manifest):
    return re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)


def source_files():
    for top in SOURCES:
        for dirpath, _, files in os.walk(top):
            for f in files:
                if f.endswith((".kt", ".java")):
                    yield os.path.join(dirpath, f)


def imported_r_packages():
    found = set()
    for path in source_files():
        for m in re.finditer(r"^import ([\w.]+)\.R$", open(path, encoding="utf-8").read(), re.M):
            found.add(m.group(1))
    return found


def run_aapt(aars, app_package):
    res_dirs, packages = [], set()
    for name, folder in aars.items():
        if os.path.isdir(os.path.join(folder, "res")):
            dst = os.path.join(OUT, "res", name)
            normalise(os.path.join(folder, "res"), dst)
            if os.path.isdir(dst):
                res_dirs.append(dst)
        if os.path.exists(os.path.join(folder, "AndroidManifest.xml")):
            packages.add(package_of(os.path.join(folder, "AndroidManifest.xml")))
    packages |= imported_r_packages()
    packages.discard(app_package)
    r_dir = os.path.join(OUT, "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    cmd = ["aapt", "package", "-f", "-m", "--non-constant-id", "--auto-add-overlay",
           "--extra-packages", ":".join(sorted(packages)), "-M", MANIFEST, "-S", RES]
    for d in res_dirs:
        cmd += ["-S", d]
    if os.path.isdir(os.path.join(ROOT, "src/main/assets")):
        cmd += ["-A", os.path.join(ROOT, "src/main/assets")]
    cmd += ["-I", FRAMEWORK, "-J", r_dir, "-F", os.path.join(OUT, "resources.apk")]
    subprocess.run(cmd, check=True)
    for r_java in glob.glob(os.path.join(r_dir, "**", "R.java"), recursive=True):
        text = open(r_java, encoding="utf-8").read()
        m = re.search(r"public static (final )?int ColorStateListItem_lStar\s*=\s*(\d+);", text)
        if m and "ColorStateListItem_android_lStar" not in text:
            text = text.replace(m.group(0), m.group(0) + "\n        public static int ColorStateListItem_android_lStar=%s;" % m.group(2))
            open(r_java, "w", encoding="utf-8").write(text)
    config = os.path.join(OUT, "config", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(OUT, "resources.apk"))
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_custom_package=%s\n" % app_package)
    return r_dir


# ---- view binding -------------------------------------------------------------------------

VIEW_PACKAGE = {"View": "android.view.View", "ViewStub": "android.view.ViewStub", "SurfaceView": "android.view.SurfaceView",
                "TextureView": "android.view.TextureView", "WebView": "android.webkit.WebView"}


def camel(name, upper=False):
    parts = [p for p in re.split(r"_+", name) if p]
    text = "".join(p[:1].upper() + p[1:] for p in parts)
    return text if upper else text[:1].lower() + text[1:]


def view_type(element):
    tag = element.tag
    if tag == "view":
        tag = element.get("class")
    if "." in tag:
        return tag
    return VIEW_PACKAGE.get(tag, "android.widget." + tag)


def read_layouts():
    """{binding class name: layout description} for src/main/res/layout."""
    layouts = {}
    for path in sorted(glob.glob(os.path.join(RES, "layout", "*.xml"))):
        name = os.path.basename(path)[:-4]
        root = ET.parse(path).getroot()
        fields = []

        def walk(element, is_root):
            view_id = element.get(ANDROID + "id")
            if view_id and element.tag not in ("fragment", "requestFocus"):
                field = camel(view_id.split("/", 1)[1])
                if element.tag == "include":
                    included = element.get("layout").split("/", 1)[1]
                    fields.append((field, view_id.split("/", 1)[1], "include:" + included, is_root))
                else:
                    fields.append((field, view_id.split("/", 1)[1], view_type(element), is_root))
            if element.tag != "include":
                for child in element:
                    walk(child, False)

        walk(root, True)
        merge = root.tag == "merge"
        info = {"layout": name, "merge": merge, "root": "android.view.View" if merge else view_type(root),
                "fields": sorted({f[0]: f for f in fields}.values())}
        for binding in [camel(name, True) + "Binding"] + [b.strip() for b in (root.get(TOOLS + "bindingClass") or "").split(",") if b.strip()]:
            layouts[binding] = info
    return layouts


def binding_packages(layouts):
    """{binding class name: set of packages that the compiled sources name it in}."""
    wanted, declared = {}, set()
    for path in source_files():
        text = open(path, encoding="utf-8").read()
        m = re.search(r"^package ([\w.]+)", text, re.M)
        own = m.group(1) if m else ""
        imports = dict((fq.rsplit(".", 1)[1], fq.rsplit(".", 1)[0]) for fq in re.findall(r"^import ([\w.]+)$", text, re.M))
        for decl in re.findall(r"\b(?:class|interface|object)\s+(\w+Binding)\b", text):
            declared.add(own + "." + decl)
        for token in set(re.findall(r"\b([A-Z]\w*Binding)\b", text)):
            if token in layouts:
                wanted.setdefault(token, set()).add(imports.get(token, own))
    return {b: {p for p in pkgs if p + "." + b not in declared} for b, pkgs in wanted.items()}


def write_binding(r_dir, package, cls, info, layouts, r_package):
    def type_of(field):
        if field[2].startswith("include:"):
            included = camel(field[2][8:], True) + "Binding"
            return package + "." + included, included
        return field[2], None

    root_type = info["root"]
    lines = ["// Generated by tools/android.py from res/layout/%s.xml, as the Android build generates view bindings." % info["layout"],
             "package %s;" % package, "",
             "import android.view.LayoutInflater;", "import android.view.View;", "import android.view.ViewGroup;",
             "import androidx.viewbinding.ViewBinding;", "import androidx.viewbinding.ViewBindings;",
             "import %s.R;" % r_package, "",
             "public final class %s implements ViewBinding {" % cls,
             "  private final %s rootView;" % root_type]
    for f in info["fields"]:
        lines.append("  public final %s %s;" % (type_of(f)[0], f[0]))
    params = ", ".join(["%s rootView" % root_type] + ["%s %s" % (type_of(f)[0], f[0]) for f in info["fields"]])
    lines += ["", "  public %s(%s) {" % (cls, params), "    this.rootView = rootView;"]
    lines += ["    this.%s = %s;" % (f[0], f[0]) for f in info["fields"]]
    lines += ["  }", "", "  @Override", "  public %s getRoot() {" % root_type, "    return rootView;", "  }", ""]
    if info["merge"]:
        lines += ["  public static %s inflate(LayoutInflater inflater, ViewGroup parent) {" % cls,
                  "    if (parent == null) throw new NullPointerException(\"parent\");",
                  "    inflater.inflate(R.layout.%s, parent);" % info["layout"], "    return bind(parent);", "  }", ""]
    else:
        lines += ["  public static %s inflate(LayoutInflater inflater) {" % cls, "    return inflate(inflater, null, false);", "  }", "",
                  "  public static %s inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {" % cls,
                  "    View root = inflater.inflate(R.layout.%s, parent, false);" % info["layout"],
                  "    if (attachToParent) parent.addView(root);", "    return bind(root);", "  }", ""]
    lines += ["  public static %s bind(View rootView) {" % cls]
    args = []
    for f in info["fields"]:
        typ, included = type_of(f)
        if f[3]:
            lines.append("    %s %s = (%s) rootView;" % (typ, f[0], typ))
        elif included:
            lines += ["    View %sView = ViewBindings.findChildViewById(rootView, R.id.%s);" % (f[0], f[1]),
                      "    if (%sView == null) throw missing(rootView, R.id.%s);" % (f[0], f[1]),
                      "    %s %s = %s.bind(%sView);" % (typ, f[0], included, f[0])]
        else:
            lines += ["    %s %s = ViewBindings.findChildViewById(rootView, R.id.%s);" % (typ, f[0], f[1]),
                      "    if (%s == null) throw missing(rootView, R.id.%s);" % (f[0], f[1])]
        args.append(f[0])
    lines += ["    return new %s(%s);" % (cls, ", ".join(["(%s) rootView" % root_type] + args)), "  }", "",
              "  private static NullPointerException missing(View rootView, int id) {",
              "    return new NullPointerException(\"Missing required view with ID: \" + rootView.getResources().getResourceName(id));",
              "  }", "}", ""]
    folder = os.path.join(r_dir, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    open(os.path.join(folder, cls + ".java"), "w", encoding="utf-8").write("\n".join(lines))
    for f in info["fields"]:  # an included layout's binding goes in the same package
        if f[2].startswith("include:"):
            inc = camel(f[2][8:], True) + "Binding"
            if not os.path.exists(os.path.join(folder, inc + ".java")):
                write_binding(r_dir, package, inc, layouts[inc], layouts, r_package)


def main():
    select_sources()
    ensure_tools()
    aars = unpack_aars()
    app_package = package_of(MANIFEST)
    r_dir = run_aapt(aars, app_package)
    layouts = read_layouts()
    for cls, packages in binding_packages(layouts).items():
        for package in packages:
            write_binding(r_dir, package, cls, layouts[cls], layouts, app_package)


if __name__ == "__main__":
    main()
