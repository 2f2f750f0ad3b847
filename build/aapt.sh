#!/usr/bin/env bash
# Unpacks each AAR, puts its classes beside the app's and links every resource with Debian's aapt:
# R.java for the app and for each library package, and the resource APK Robolectric loads.
set -euo pipefail
target="$1"; framework="$2"
root="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/aars"
res=(-S "$root/src/main/res"); pkgs=()
for file in "$target"/aar-files/*.aar; do
    dir="$target/aars/$(basename "$file" .aar)"
    [ -d "$dir" ] || unzip -qo "$file" -d "$dir"
done
for aar in "$target"/aars/*/; do
    stamp="$aar/.unpacked"
    if [ ! -e "$stamp" ]; then
        for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
        done
        touch "$stamp"
    fi
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res+=(-S "$aar/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
    -I "$framework" --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
# The app writes its own ir.sellario.Coole.Manifest (the C2D_MESSAGE permission); aapt's copy would clash with it.
rm -f "$target/generated-sources/r/ir/sellario/Coole/Manifest.java"
