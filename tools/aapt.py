#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied to
target/aar, puts their classes into target/classes, compiles the app's and the libraries' resources
with Debian's aapt into target/app.ap_ and writes the libraries' R classes and Robolectric's
test_config.properties. Every resource that exists keeps the number that the given R.java names: a
public.xml made from R.java pins them."""
import glob, os, re, shutil, subprocess, zipfile

PACKAGE = "com.example.upalashitha_student"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
T = os.path.abspath("target")
CLASSES = os.path.join(T, "classes")


def unpack_aars():
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(T, "aar", "*.aar"))):
        out = os.path.join(T, "aar-res", os.path.basename(aar)[:-4])
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        if os.path.exists(os.path.join(out, "classes.jar")):
            with zipfile.ZipFile(os.path.join(out, "classes.jar")) as z:
                z.extractall(CLASSES)
        manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        if os.path.isdir(os.path.join(out, "res")):
            # aapt 1 takes no <id name="x"/>, only <item type="id" name="x"/>.
            for values in glob.glob(os.path.join(out, "res", "values*", "*.xml")):
                text = open(values, encoding="utf-8").read()
                open(values, "w", encoding="utf-8").write(re.sub(r"<id name=", '<item type="id" name=', text))
            res_dirs.append(os.path.join(out, "res"))
    return res_dirs, packages


def aapt(res_dirs, apk, extra=()):
    command = ["aapt", "package", "-f", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
               "-I", FRAMEWORK, "-F", apk, *extra]
    for res in res_dirs:
        command += ["-S", res]
    subprocess.run(command, check=True)


def given_numbers():
    """(type, name) -> number, from the given R.java."""
    numbers, kind = {}, None
    for line in open(os.path.join("src/main/java", *PACKAGE.split("."), "R.java"), encoding="utf-8"):
        m = re.search(r"class (\w+)", line)
        if m:
            kind = m.group(1)
        m = re.search(r"int (\w+) = (\d+);", line)
        if m:
            numbers[(kind, m.group(1))] = int(m.group(2))
    return numbers


def main():
    res_dirs, packages = unpack_aars()
    own = ["src/main/res"]
    aapt(own + res_dirs, os.path.join(T, "first.ap_"))
    dump = subprocess.run(["aapt", "dump", "resources", os.path.join(T, "first.ap_")],
                          check=True, capture_output=True, text=True).stdout
    # The resources that exist, by R.java's field name: "style/Theme.X" is R.style.Theme_X.
    existing = {(kind, name.replace(".", "_")): name
                for kind, name in re.findall(r"spec resource 0x\w+ [\w.]+:(\w+)/([\w.]+):", dump)}
    numbers = given_numbers()
    public = os.path.join(T, "public-res", "values")
    os.makedirs(public, exist_ok=True)
    with open(os.path.join(public, "public.xml"), "w", encoding="utf-8") as out:
        out.write("<resources>\n")
        for (kind, field), number in numbers.items():
            if (kind, field) in existing:
                name = existing[(kind, field)]
                if kind == "id":
                    out.write(f'<item type="id" name="{name}"/>\n')
                out.write(f'<public type="{kind}" name="{name}" id="0x{number:08x}"/>\n')
        out.write("</resources>\n")

    generated = os.path.join(T, "generated-r")
    shutil.rmtree(generated, ignore_errors=True)
    os.makedirs(generated)
    aapt(own + [os.path.dirname(public)] + res_dirs, os.path.join(T, "app.ap_"),
         ["-m", "-J", generated, "--extra-packages", ":".join(packages)])
    # The given R.java stands for the app's own package; aapt's copy of it is not compiled.
    os.remove(os.path.join(generated, *PACKAGE.split("."), "R.java"))
    sources = glob.glob(os.path.join(generated, "**", "R.java"), recursive=True)
    subprocess.run(["javac", "-nowarn", "-d", CLASSES, *sources], check=True)

    config = os.path.join(CLASSES, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    os.makedirs(os.path.join(T, "assets"), exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as out:
        out.write(f"android_resource_apk={T}/app.ap_\n"
                  f"android_merged_manifest={os.path.abspath('src/main/AndroidManifest.xml')}\n"
                  f"android_merged_assets={T}/assets\n"
                  f"android_custom_package={PACKAGE}\n")


main()
