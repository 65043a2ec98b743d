#!/usr/bin/env bash
# Builds the app's Android resources with Debian's aapt (v1), as Gradle would on a device build:
# unpacks every AAR (classes into target/classes, assets into target/assets), links the app's res
# with the libraries' res against the framework, and writes edf.lib.R, each library's R and the
# resource apk (target/res.ap_) that Robolectric loads. Called by the pom (generate-sources).
set -eu
base=$1
target=$2
work=$target/aar
rm -rf "$work" "$target/assets" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/assets" "$target/generated-sources/r"

unpack() { # $1 aar, $2 where its classes go
    local dir=$work/$(basename "$1" .aar)
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d "$2" -x 'META-INF/*'
    done
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/assets/"
    return 0
}
for aar in "$target"/aar-main/*.aar; do unpack "$aar" "$target/classes"; done
cp -r "$base/src/main/assets/." "$target/assets/"

# Library res dirs, in priority order: other libraries, material, appcompat, androidx, core last.
# The support-library 28 res (only for the date picker's classes) clash with androidx: left out.
res_args=()
declare -A seen
for pattern in 'com.makeramen*' 'com.nex3z*' 'com.wdullaer*' 'io.github*' 'me.grantland*' 'com.github.bumptech*' \
               'net.openid*' 'com.google.android.material*' 'androidx.appcompat*' 'androidx.[!c]*' 'androidx.c[!o]*' \
               'androidx.co[!r]*' 'androidx.core*'; do
    for dir in "$work"/$pattern; do
        [ -d "$dir/res" ] && [ -z "${seen[$dir]:-}" ] || continue
        seen[$dir]=1
        # aapt v1 reads neither <id name=".."/> shorthand nor android:lStar (API 31): rewrite both.
        find "$dir/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)" */>#<item type="id" name="\1"/>#g; /<attr name="android:lStar"/d' {} +
        res_args+=(-S "$dir/res")
    done
done

packages=android.support.compat:android.support.coordinatorlayout:android.support.v7.recyclerview:androidx.appcompat:androidx.appcompat.resources:androidx.browser:androidx.cardview:androidx.coordinatorlayout:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.recyclerview:androidx.savedstate:androidx.transition:androidx.viewpager2:com.bumptech.glide:com.google.android.material:com.makeramen.roundedimageview:com.nex3z.flowlayout:com.wdullaer.materialdatetimepicker:io.github.inflationx.calligraphy3:io.github.inflationx.viewpump:me.grantland.widget
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -A "$target/assets" -I /usr/share/android-framework-res/framework-res.apk \
    --custom-package edf.lib --extra-packages "$packages" \
    -J "$target/generated-sources/r" -F "$target/res.ap_"
# The app's own edf.lib.Manifest already stands in the sources.
rm -f "$target/generated-sources/r/edf/lib/Manifest.java"
# core 1.9 reads ColorStateListItem_android_lStar: alias it to the lStar index that aapt wrote.
grep -rl 'ColorStateListItem_lStar' "$target/generated-sources/r" | xargs sed -i -E \
    's#^(\s*)public static final int ColorStateListItem_lStar ?= ?([0-9]+);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#'
