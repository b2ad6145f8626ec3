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
defined, dirs, packages = set(), [], []
attr = re.compile(r'<attr\b([^>]*?)(/>|>(.*?)</attr>)', re.S)
for aar in sorted(glob.glob(target + '/aars/*.aar')):
    d = target + '/aar/' + os.path.basename(aar)[:-4]
    res, rtxt = d + '/res', d + '/R.txt'
    has_res = os.path.isdir(res) and any(os.scandir(res))
    if not has_res and not (os.path.isfile(rtxt) and os.path.getsize(rtxt) > 0):
        continue
    packages.append(re.search(r'package="([^"]+)"', open(d + '/AndroidManifest.xml').read()).group(1))
    if not has_res:
        continue
    mine = set()
    for f in glob.glob(res + '/values*/*.xml'):
        text = open(f, encoding='utf-8').read()
        text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        def one(m):
            rest, body = m.group(1), m.group(3)
            name = re.search(r'name="([^"]+)"', rest).group(1)
            if 'format=' not in rest and not (body and body.strip()):
                return m.group(0)
            if name in defined:
                return '<attr name="%s"/>' % name
            mine.add(name)
            return m.group(0)
        text = attr.sub(one, text)
        open(f, 'w', encoding='utf-8').write(text)
    defined.update(mine)
    dirs.append(res)
print(' '.join('-S ' + d for d in dirs))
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
