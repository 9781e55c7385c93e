#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, puts their classes on the class path
# (target/classes), makes R.java for the app and every AAR package with Debian's aapt, and writes
# Robolectric's test_config.properties.
set -euo pipefail
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
OWN_PACKAGES=cn.dalnevel.xiaomi.family:com.mi.oa.lib.common:com.mi.elecard:com.xiaomi.passport:com.yanzhenjie.album:com.bytedance.topgo

mkdir -p "$T/aar" "$T/aar-res" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
packages=$OWN_PACKAGES
res_args=()
for f in "$T"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  dir="$T/aar/$name"
  if [ ! -d "$dir" ] || [ "$f" -nt "$dir" ]; then
    rm -rf "$dir" "$T/aar-res/$name"
    unzip -q -o "$f" -d "$dir"
    # AARs still built on android.support (published for Jetifier): rename to AndroidX
    case "$name" in refresh-layout-kernel-*|exifinterface-*)
      java -jar "$T/tools/jarjar.jar" process build/jetify.rules "$dir/classes.jar" "$dir/classes-x.jar" && mv "$dir/classes-x.jar" "$dir/classes.jar";;
    esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      cp -r "$dir/res" "$T/aar-res/$name"
      # aapt2 syntax that Debian's aapt does not read
      find "$T/aar-res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item name="\1" type="id"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$T/aar-res/$name" -path '*/layout*' -name '*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    fi
  fi
  [ -d "$T/aar-res/$name" ] && res_args+=(-S "$T/aar-res/$name")
  pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done

aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res_args[@]}" --auto-add-overlay \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$packages" -F "$T/resources.ap_"

# the plugin packages stubs/server publishes (stubs/server/plugins), built at each version it serves
mkdir -p "$T/stub-plugins"
for pv in ucpermission-1 ucpermission-2 gpscheck-1 screensender-1 family_meeting_room-1 bpmnew-1 family_activity-1 family_message-1; do
  v=${pv##*-}
  aapt package -f -M "stubs/server/plugins/${pv%-*}/AndroidManifest.xml" -I "$FRAMEWORK" \
    --version-code "$v" --version-name "1.$v" -F "$T/stub-plugins/$pv.apk"
done

# the stand-in for the app's native signing library (stubs/native), built for this machine
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$T/native"
gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$T/native/libJniLibSign.so" stubs/native/JniLibSign.c

abs=$(cd "$T" && pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$abs/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.mi.oa
PROPS
