#!/usr/bin/env bash
# Developer check, outside Maven: compiles a set of files quickly and prints the compiler errors.
#   build/devcheck.sh LIST [OUTDIR]
# LIST names files under src/main/java, one per line (globs allowed). The files of build-list.txt,
# stubs/java and a fresh R (aapt over src/main/res) are always added. Kotlin runs first with the
# Java sources visible, then javac. Needs one `mvn compile` first (AAR classes, target/cp.txt).
set -uo pipefail
cd "$(dirname "$0")/.."
LIST=$1; OUT=${2:-$(mktemp -d /tmp/devcheck.XXXX)}
M2=~/.m2/repository; KV=2.1.21
# after a pom.xml change, fetch and unpack the new libraries (one at a time across checks)
( flock 9; if [ ! -f target/cp.txt ] || [ pom.xml -nt target/cp.txt ]; then
    mvn -B -q generate-sources >/dev/null && mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >/dev/null \
      || { echo "mvn failed: check pom.xml"; exit 1; }
  fi ) 9>/tmp/mioa-mvn.lock || exit 1
mkdir -p "$OUT/r" "$OUT/classes"
res=(); for d in target/aar-res/*/; do res+=(-S "$d"); done
pk=$(for m in target/aar/*/AndroidManifest.xml; do sed -n -E 's/.*package="([^"]+)".*/\1/p' "$m" | head -n1; done | paste -sd:)
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  -I /usr/share/android-framework-res/framework-res.apk -J "$OUT/r" \
  --extra-packages "cn.dalnevel.xiaomi.family:com.mi.oa.lib.common:com.mi.elecard:com.xiaomi.passport:com.yanzhenjie.album:com.bytedance.topgo:$pk" || exit 1
LISTABS=$(readlink -f "$LIST")
( cd src/main/java && cat ../../../build-list.txt "$LISTABS" | grep -v '^#' | grep . | while read -r g; do
    case "$g" in *'**'*) find "${g%%/\*\**}" -type f \( -name '*.java' -o -name '*.kt' \) 2>/dev/null;; *) ls -d $g 2>/dev/null;; esac
  done | grep -v -F -x -f <(grep -v '^#' ../../../build-excluded.txt | grep .) | sed 's#^#src/main/java/#' ) | sort -u > "$OUT/files.txt"
find stubs/java -name '*.java' -o -name '*.kt' >> "$OUT/files.txt"
find "$OUT/r" -name '*.java' >> "$OUT/files.txt"
# the AARs' own jars, not target/classes (Maven rewrites the project's classes there while a check runs)
CP="$(ls target/aar/*/classes.jar target/aar/*/libs/*.jar 2>/dev/null | paste -sd:):$(cat target/cp.txt)"
if grep -q '\.kt$' "$OUT/files.txt"; then
  KCP="$M2/org/jetbrains/kotlin/kotlin-compiler/$KV/kotlin-compiler-$KV.jar:$M2/org/jetbrains/kotlin/kotlin-stdlib/$KV/kotlin-stdlib-$KV.jar:$M2/org/jetbrains/kotlin/kotlin-script-runtime/$KV/kotlin-script-runtime-$KV.jar:$M2/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar:$M2/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar:$M2/org/jetbrains/annotations/13.0/annotations-13.0.jar:$M2/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar"
  java -Xmx6g -cp "$KCP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 -Xnullability-annotations=@android.annotation:warn \
    -cp "$CP" -d "$OUT/classes" $(cat "$OUT/files.txt") > "$OUT/kotlin.log" 2>&1
  grep -E '^(error|.*: error:)' "$OUT/kotlin.log" | head -n 2000
  echo "kotlin errors: $(grep -cE '(^error|: error:)' "$OUT/kotlin.log")"
fi
javac -nowarn -proc:none -encoding UTF-8 --release 17 -Xmaxerrs 100000 -cp "$OUT/classes:$CP" -d "$OUT/classes" \
  $(grep '\.java$' "$OUT/files.txt") > "$OUT/javac.log" 2>&1
grep -E ': error:' "$OUT/javac.log" | head -n 3000
echo "javac errors: $(grep -c ': error:' "$OUT/javac.log") (full log: $OUT/javac.log)"
