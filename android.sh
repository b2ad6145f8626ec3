#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied into
# target/aars (and target/aars-test), puts their classes on the class path, links the app's and the
# libraries' resources with aapt and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

unpack() { # aar, classes dir
  local dir="$T/aar/$(basename "$1" .aar)"
  mkdir -p "$dir"
  unzip -qq -o "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ ! -f "$jar" ] || unzip -qq -o "$jar" -d "$2"
  done
}

for aar in "$T"/aars/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/aars-test/*.aar; do
  [ -f "$T/aars/$(basename "$aar")" ] || unpack "$aar" "$T/test-classes"
done
rm -rf "$T/classes/META-INF" "$T/test-classes/META-INF"

# Resources of the runtime AARs: aapt v1 takes neither <id name=".."/> nor an attr defined twice.
python3 - "$T" > "$T/aar/aapt-args" <<'EOF'
import glob, os, re, sys
target = sys.argv[1]
attr = re.compile(r'<attr\b([^>]*?)(/>|>(.*?)</attr>)', re.S)
styleable = re.compile(r'(<declare-styleable\b.*?</declare-styleable>)', re.S)

def name(m):
    return re.search(r'name="([^"]+)"', m.group(1)).group(1)

def defines(m):  # an attr with a format or values defines it; a bare one only refers to it
    return 'format=' in m.group(1) or bool(m.group(3) and m.group(3).strip())

libraries, packages = [], []
for aar in sorted(glob.glob(target + '/aars/*.aar')):
    d = target + '/aar/' + os.path.basename(aar)[:-4]
    res, rtxt = d + '/res', d + '/R.txt'
    has_res = os.path.isdir(res) and any(os.scandir(res))
    if not has_res and not (os.path.isfile(rtxt) and os.path.getsize(rtxt) > 0):
        continue
    packages.append(re.search(r'package="([^"]+)"', open(d + '/AndroidManifest.xml').read()).group(1))
    if has_res:
        files = glob.glob(res + '/values*/*.xml')
        mine = {name(m) for f in files for m in attr.finditer(open(f, encoding='utf-8').read()) if defines(m)}
        libraries.append((res, files, mine))
everywhere = set().union(*(mine for _, _, mine in libraries))

defined = set()
for res, files, mine in libraries:
    def one(m):  # a later library's definition becomes a reference to the first one
        return '<attr name="%s"/>' % name(m) if defines(m) and name(m) in defined else m.group(0)
    def top_level(text):  # a bare attr outside a styleable declares one of any format: drop it where another defines it
        bare = lambda m: '' if m.group(1) in everywhere and m.group(1) not in mine - defined else m.group(0)
        return re.sub(r'<attr\s+name="([^"]+)"\s*/>', bare, attr.sub(one, text))
    for f in files:
        text = open(f, encoding='utf-8').read()
        text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        parts = styleable.split(text)
        text = ''.join(attr.sub(one, p) if p.startswith('<declare-styleable') else top_level(p) for p in parts)
        open(f, 'w', encoding='utf-8').write(text)
    defined |= mine
print(' '.join('-S ' + res for res, _, _ in libraries))
print(':'.join(p for p in packages if p != 'com.android.volley'))
EOF
{ read -r resdirs; read -r packages; } < "$T/aar/aapt-args"

# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res $resdirs --extra-packages "$packages" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=gifs.para.whatsapp
EOF
