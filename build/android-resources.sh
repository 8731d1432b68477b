#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AAR dependencies that copy-dependencies left in
# target/aar-main and target/aar-test, puts their classes on the class paths, and runs Debian's aapt
# once to make R for the app and for every library package with resources, and the resource APK
# (with the assets) that Robolectric reads.
set -euo pipefail
target="$1"
framework_res="$2"
cd "$(dirname "$0")/.."

rm -rf "$target/aar"
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_args=()
asset_args=()
packages=()

unpack() { # aar, folder for its classes
    local name dir
    name=$(basename "$1" .aar)
    dir="$target/aar/$name"
    unzip -qo "$1" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d "$2"
    done
    rm -rf "$2/META-INF"
    # support-compat 27's attrs clash with androidx.core's, which holds all of them.
    if [ -d "$dir/res" ] && [[ "$name" != support-compat-* ]]; then
        res_args+=(-S "$dir/res")
    fi
    [ -d "$dir/assets" ] && asset_args+=(-A "$dir/assets")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
    return 0
}

for aar in "$target"/aar-main/*.aar; do
    unpack "$aar" "$target/classes"
done
for aar in "$target"/aar-test/*.aar; do
    [ -f "$target/aar-main/$(basename "$aar")" ] || unpack "$aar" "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
if ! out=$(aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework_res" \
        -J "$target/generated-sources/r" -F "$target/resources.ap_" -S src/main/res "${res_args[@]}" \
        -A src/main/assets "${asset_args[@]}" --extra-packages "$extra" 2>&1); then
    echo "aapt failed: $out" >&2
    exit 1
fi
