#!/usr/bin/env bash
# The Android steps of the build that Maven has no plugin for, run by pom.xml in generate-sources:
# the AARs' classes onto the class path, the resources through Debian's aapt2 into Robolectric's
# resource apk and R, and native-lib through gcc for this machine's JVM.
# Arguments: the stub server's address and the api key (pom.xml: server.url, api.key).
set -euo pipefail
cd "$(dirname "$0")/.."
server=$1 key=$2
t=target
mkdir -p $t/classes/com/android/tools $t/flat $t/generated-sources/r $t/native

# Maven puts no AAR on a class path: unpack each one's classes.jar and libs/*.jar into the classes.
for a in $t/aar/*.aar; do
  rm -rf "${a%.aar}" && unzip -qo "$a" -d "${a%.aar}"
done
for d in $t/aar/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qqo "$j" -d $t/classes -x 'META-INF/*'
  done
done

# Resources: every AAR's res (not the old support library's, whose names androidx repeats), then the app's.
res=() pkgs=()
for d in $t/aar/*/; do
  [ -n "$(ls -A "$d"res 2>/dev/null)" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d"AndroidManifest.xml | head -1 | cut -d'"' -f2)
  case $pkg in android.support.*) continue ;; esac
  n=$(basename "$d")
  aapt2 compile --dir "$d"res -o $t/flat/$n.zip
  res+=(-R $t/flat/$n.zip)
  # androidx.cardview keeps its committed R; its ids are pinned below.
  [ "$pkg" = androidx.cardview ] || pkgs+=("$pkg")
done
aapt2 compile --dir src/main/res -o $t/flat/app.zip

# Pins every resource of the committed androidx/cardview/R.java to its value there.
awk '/static final class (attr|style|dimen|color) /{type=$5} /static final class styleable/{type=""}
     type && /public static final int [A-Za-z_]+ = /{
       name=$5; v=$7; sub(/;/,"",v); if (type=="style") gsub(/_/,".",name);
       if (v !~ /^0x/) v=sprintf("0x%08x", v);
       print "com.telrelia.liteforbiugo:" type "/" name " = " v }' src/main/java/androidx/cardview/R.java > $t/stable-ids.txt

aapt2 link -o $t/resources.apk -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --auto-add-overlay --stable-ids $t/stable-ids.txt \
  --java $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  "${res[@]}" -R $t/flat/app.zip

# Robolectric reads the linked apk, the manifest and the assets from here.
base=$(pwd)
cat > $t/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$t/resources.apk
android_custom_package=com.telrelia.liteforbiugo
PROPS

# native-lib, built for this machine's JVM; its addresses come from the build's one setting.
jh=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" \
  -DSERVER_URL="\"$server\"" -DAPI_KEY="\"$key\"" src/main/cpp/native-lib.c -o $t/native/libnative-lib.so
