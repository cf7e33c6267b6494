#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res for aapt) and compiles the app's
# resources with every library's into R.java files and the resource APK that Robolectric loads.
# Usage: aar-aapt.sh BASEDIR BUILD_DIR
set -euo pipefail
base=$1 target=$2
cd "$base"
aar=$target/aar
mkdir -p "$aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
unpack() { # AAR-FILE CLASSES-DIR
    local name dir
    name=$(basename "$1" .aar)
    dir=$aar/$name
    if [ ! -d "$dir" ] || [ "$1" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
        # aapt (v1) knows no API 31 attributes: core's android:lStar goes
        [ -f "$dir/res/values/values.xml" ] && sed -i '/name="android:lStar"/d' "$dir/res/values/values.xml"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
    done
    return 0
}
for f in "$target"/aar-files/*.aar; do unpack "$f" "$target/classes"; done
for f in "$target"/aar-test-files/*.aar; do [ -f "$f" ] && unpack "$f" "$target/test-classes"; done

res=(-S src/main/res) pkgs=(com.symetia.ecg.axd.lib)
for f in "$target"/aar-files/*.aar; do
    dir=$aar/$(basename "$f" .aar)
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
out=$target/generated-sources/r
rm -rf "$out" && mkdir -p "$out"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$out" -F "$target/resources.ap_"
# the app keeps its own Manifest.java
rm -f "$out/com/welranex/health/Manifest.java"
# core reads the styleable index of android:lStar, dropped above: it aliases core's own lStar
core=$out/androidx/core/R.java
if [ -f "$core" ] && ! grep -q ColorStateListItem_android_lStar "$core"; then
    sed -i 's/^\(\s*\)public static final int ColorStateListItem_lStar\s*=\s*\(.*\);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' "$core"
fi
