#!/bin/sh
# Unpacks the AARs' classes into target/classes and links all resources with Debian's aapt.
set -e
cd target
res="" packages=""
for aar in aar/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d classes
    [ ! -d "$dir/res" ] || res="$res -S $dir/res"
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
mkdir -p r
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S ../src/main/res $res --extra-packages "${packages#:}" -m -J r -F app.apk
