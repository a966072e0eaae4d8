#!/usr/bin/env python3
"""Android build step for Maven (generate-sources): unpacks the AARs that Maven resolved, puts their classes
on the class path, merges their manifests into the app's, compiles the resources with aapt v1 and writes the
config Robolectric reads. Arguments: the build directory and the framework-res.apk to compile against."""
import os, re, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

target, framework = sys.argv[1], sys.argv[2]
ANDROID = "http://schemas.android.com/apk/res/android"
APP_PACKAGE = "nl.brabetor.app"
APPLICATION_ID = re.search(r'APPLICATION_ID = "([^"]+)"',
                           open("src/main/java/nl/brabetor/app/BuildConfig.java").read()).group(1)
aar_dir, classes = os.path.join(target, "aar"), os.path.join(target, "classes")
os.makedirs(classes, exist_ok=True)


def listed(name):
    return [p for p in open(os.path.join(target, name)).read().strip().split(os.pathsep) if p]


main_aars = set(listed("aars-main.txt"))


def unpack(aar):
    out = os.path.join(aar_dir, os.path.basename(aar)[:-4])
    if os.path.isdir(out):
        return out
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
    for jar in jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/versions/")])
    res = os.path.join(out, "res")
    for root, _, files in os.walk(res):
        for f in files:
            if not f.endswith(".xml"):
                continue
            path = os.path.join(root, f)
            text = open(path, encoding="utf-8").read()
            if os.path.basename(root).startswith("values"):
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
                text = re.sub(r'<attr format="[^"]*"\s+(name="android:)', r"<attr \1", text)
            else:
                text = text.replace('"@id/', '"@+id/')
            open(path, "w", encoding="utf-8").write(text)
    return out


libs = [unpack(a) for a in listed("aars.txt") if a in main_aars]
for test_aar in set(listed("aars.txt")) - main_aars:
    unpack(test_aar)  # test-only libraries: classes for the test class path, no resources

# Manifest: the app's, with each library's permissions and <application> children merged in.
ET.register_namespace("android", ANDROID)
ET.register_namespace("tools", "http://schemas.android.com/tools")
app = ET.parse("src/main/AndroidManifest.xml").getroot()
application = app.find("application")
seen = {(e.tag, e.get("{%s}name" % ANDROID)): e for e in list(app) + list(application)}
packages = []
for lib in libs:
    manifest = os.path.join(lib, "AndroidManifest.xml")
    if not os.path.exists(manifest):
        continue
    root = ET.fromstring(open(manifest, encoding="utf-8").read().replace("${applicationId}", APP_PACKAGE))
    rtxt = os.path.join(lib, "R.txt")
    if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0 and root.get("package") != "androidx.recyclerview":
        packages.append(root.get("package"))
    children = [(app, e) for e in root if e.tag in ("uses-permission", "permission")]
    lib_app = root.find("application")
    if lib_app is not None:
        children += [(application, e) for e in lib_app]
    for parent, e in children:
        key = (e.tag, e.get("{%s}name" % ANDROID))
        if key not in seen:
            seen[key] = e
            parent.append(e)
        else:  # e.g. Firebase's ComponentDiscoveryService: each library adds its registrars' meta-data
            seen[key].extend(c for c in e if c.tag == "meta-data")
android_dir = os.path.join(target, "android")
os.makedirs(android_dir, exist_ok=True)
merged = os.path.abspath(os.path.join(android_dir, "AndroidManifest.xml"))
ET.ElementTree(app).write(merged, encoding="utf-8", xml_declaration=True)

# Resources: R for the app, the applicationId package and every library package.
r_dir = os.path.join(target, "generated-sources", "r")
apk = os.path.abspath(os.path.join(android_dir, "resources.ap_"))
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", merged,
       "-I", framework, "-S", "src/main/res"]
for lib in libs:
    if os.path.isdir(os.path.join(lib, "res")):
        cmd += ["-S", os.path.join(lib, "res")]
if os.path.isdir("src/main/assets"):
    cmd += ["-A", "src/main/assets"]
cmd += ["--extra-packages", ":".join(sorted(set(packages + [APPLICATION_ID]))), "-J", r_dir, "-F", apk]
os.makedirs(r_dir, exist_ok=True)
subprocess.run(cmd, check=True)

config = os.path.join(classes, "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
            % (merged, apk, APP_PACKAGE))
