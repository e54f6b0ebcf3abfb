#!/usr/bin/env bash
# Build step run by Maven (antrun) before compiling: Maven puts no AAR on a class path, so this
# unpacks the AARs that maven-dependency-plugin copied. Each app AAR's classes go into
# target/classes, each test-only AAR's into target/test-aar-classes (surefire adds that folder).
# Then Debian's aapt makes R for the app and every library package from src/main/res and the
# AARs' res/, and target/resources.ap_, which Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-aar-classes" "$T/generated-sources/r"

# unpack AAR CLASSES_DIR: extracts the AAR and copies its classes into CLASSES_DIR
unpack() {
    local x="$T/aar-x/$(basename "$1" .aar)"
    mkdir -p "$x"
    unzip -q -o "$1" -d "$x"
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
        [ -f "$j" ] || continue
        # unzip exits 11 when -x matches nothing
        unzip -q -o "$j" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
    done
}

res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
    unpack "$aar" "$T/classes"
    x="$T/aar-x/$(basename "$aar" .aar)"
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
        res_args+=(-S "$x/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "$T"/test-aars/*.aar; do
    [ -f "$T/aars/$(basename "$aar")" ] || unpack "$aar" "$T/test-aar-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -I "$FRAMEWORK" --extra-packages "$extra" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
