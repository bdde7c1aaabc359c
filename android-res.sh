#!/bin/bash
# Called by exec-maven-plugin at `initialize`: android-res.sh <target dir> <app package> <framework-res.apk> <exclusion list>
set -eu
T="$1"; PKG="$2"; FW="$3"; EXCLUDE="${4:-}"
# classes of a file dropped from the build must not outlive it: both output dirs start empty
rm -rf "$T/classes" "$T/test-classes"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/tmp"
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"

# 0. the sources that compile: src/main/java and stubs/, less the files the exclusion list
#    (build-exclude.txt) names, as paths below src/main/java; tests likewise, from src/test/java,
#    named test/<path below src/test/java>; the list only shrinks
rm -rf "$T/sources"; mkdir -p "$T/sources"
cp -r src/main/java/. "$T/sources/"
[ -d stubs ] && find stubs -name '*.java' -o -name '*.kt' | while read -r f; do
  mkdir -p "$T/sources/$(dirname "${f#stubs/}")"; cp "$f" "$T/sources/${f#stubs/}"; done
rm -rf "$T/test-sources"; mkdir -p "$T/test-sources"
[ -d src/test/java ] && cp -r src/test/java/. "$T/test-sources/"
[ -f "$EXCLUDE" ] && grep -v '^#' "$EXCLUDE" | while read -r f; do
  case "$f" in test/*) rm -f "$T/test-sources/${f#test/}";; ?*) rm -f "$T/sources/$f";; esac; done

# 1. explode the AARs copied by maven-dependency-plugin; their classes go to the output dirs
for s in main test; do
  out="$T/classes"; [ $s = test ] && out="$T/test-classes"
  rm -rf "$T/aar/$s"/*/
  for a in "$T/aar/$s"/*.aar; do
    [ -f "$a" ] || continue
    d="${a%.aar}/"; unzip -qo "$a" -d "$d"
    for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$out"; done
  done
done

# 2. make aapt2-era AAR resources digestible for aapt 1
RES=(); PKGS=""
for d in "$T"/aar/main/*/; do
  [ -s "$d"R.txt ] && PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -n1)"
  [ -d "$d"res ] || continue
  RES+=(-S "$d"res)
  # framework-res.apk is API 29: drop resource dirs for API 30+ (-v30 ... -v35)
  find "$d"res -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)' -exec rm -rf {} +
  # <macro name="x">v</macro> ... @macro/x   ->  v
  cat "$d"res/values*/*.xml 2>/dev/null | sed -n 's#.*<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\([<"]\\)|\2\\1|g#p' > "$d"macros.sed
  grep -rlE '<id name=|<macro |@macro/|<attr format="[^"]*" name="android:|"@id/|%</dimen>' "$d"res | while read -r f; do
    sed -i -f "$d"macros.sed -e '/<macro /d' -e 's#"@id/#"@+id/#g' \
      -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:\([^"]*\)"#<attr name="android:\1"#g' \
      -e 's#<dimen name="\([^"]*\)">\([^<]*%\)</dimen>#<item name="\1" type="dimen">\2</item>#g' "$f"
  done
done

# 3. framework attrs newer than API 29 that AAR styleables name (public ids never change): a tiny "android" add-on
mkdir -p "$T/fwext/res/values"
echo '<manifest package="android"/>' > "$T/fwext/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' \
  > "$T/fwext/res/values/attrs.xml"
aapt package -f -x -M "$T/fwext/AndroidManifest.xml" -S "$T/fwext/res" -F "$T/fwext.apk" 2> "$T/aapt.log" || { cat "$T/aapt.log" >&2; exit 1; }

# 4. one aapt run: app manifest + app res + all AAR res -> R.java for app and library packages, resources.ap_
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -I "$FW" -I "$T/fwext.apk" \
  --extra-packages "${PKGS#:}" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  2> "$T/aapt.log" || { cat "$T/aapt.log" >&2; exit 1; }   # on success its stderr is only ResTable noise about lStar

# 5. Robolectric's build-system API (read from /com/android/tools/test_config.properties)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" "$PKG" > "$T/test-classes/com/android/tools/test_config.properties"

# the .aar copies are re-made by the next build: nothing stale survives a version change
rm -f "$T"/aar/main/*.aar "$T"/aar/test/*.aar
