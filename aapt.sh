#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar: their classes.jar go to target/classes
# (androidx.test's monitor and espresso to target/test-classes), their res/ folders to one aapt run with
# src/main/res. aapt writes R.java for the app and for each library package with an R.txt, and
# the resource apk that Robolectric reads (target/app.apk).
set -euo pipefail
cd "$(dirname "$0")/target"
framework=$1
res=(-S ../src/main/res)
packages=()
mkdir -p classes test-classes generated-sources/r
for aar in aar/*.aar; do
    lib=${aar%.aar}
    if [ ! -d "$lib" ]; then
        mkdir -p "$lib" && (cd "$lib" && jar xf "../$(basename "$aar")")
        out=classes; case $lib in aar/androidx.test.*) out=test-classes;; esac
        [ -f "$lib/classes.jar" ] && (cd "$out" && jar xf "../$lib/classes.jar")
    fi
    [ -d "$lib/res" ] && res+=(-S "$lib/res")
    if [ -s "$lib/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M ../src/main/AndroidManifest.xml "${res[@]}" -I "$framework" \
    -J generated-sources/r -F app.apk
