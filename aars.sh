#!/usr/bin/env bash
# Run by Maven in generate-sources: opens each support AAR (copied to target/aar) into
# target/aars/<name>, puts its classes into target/classes (the test-only androidx.test ones into
# target/test-classes), then Debian's aapt makes R for the app and every AAR with resources, and
# the resource apk that Robolectric reads (target/resources.ap_).
set -e
t=$PWD/target
mkdir -p "$t/aars" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=(-S src/main/res)
packages=
for aar in "$t"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aars/$name
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    classes=$t/classes
    case $name in androidx.test*) classes=$t/test-classes;; esac
    if [ -f "$dir/classes.jar" ]; then (cd "$classes" && jar xf "$dir/classes.jar"); fi
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "${packages#:}" -J "$t/generated-sources/r" -F "$t/resources.ap_"
