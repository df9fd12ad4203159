#!/usr/bin/env bash
# The Android steps of the Maven build (pom.xml runs this before javac):
# 1. rewrites the pre-AndroidX Koin aars with Jetifier (scripts/Jetify.java);
# 2. unpacks every .aar's classes into target/classes (the test-only ones into target/test-classes)
#    and its res/ for aapt;
# 3. compiles the manifest and resources with Debian's aapt into R sources and resources.ap_;
# 4. compiles the Kotlin sources with kotlinc and the synthetic-views plugin, then copies them into
#    target/classes for javac and the tests.
# Arguments: <target dir> <tools classpath> <compile classpath>
set -euo pipefail
target=$1 tools=$2 classpath=$3
cd "$(dirname "$0")/.."
jar_of() { tr ':' '\n' <<<"$1" | grep "/$2-[0-9][^/]*\.jar$" | head -n 1; }

for aar in "$target"/aars-old/*.aar; do
  java -cp "$tools" scripts/Jetify.java "$aar" "$target/aars/$(basename "$aar")"
done

res_dirs=() packages=()
for aar in "$target"/aars/*.aar; do
  dir=$target/aars/$(basename "$aar" .aar)
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then res_dirs+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

mkdir -p "$target/test-classes" "$target/generated-sources/r"
for aar in "$target"/aars-test/*.aar; do
  unzip -p "$aar" classes.jar > "$target/aars-test/classes.jar"
  unzip -qo "$target/aars-test/classes.jar" -d "$target/test-classes"
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res_dirs[@]}" \
  -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.ap_"

# kotlinc 1.7 cannot read the Kotlin 1.9 module files inside android-all: it gets a copy without them.
android_all=$(jar_of "$classpath" android-all)
cp "$android_all" "$target/android-all-kotlinc.jar"
zip -qd "$target/android-all-kotlinc.jar" 'META-INF/*.kotlin_module' || true
kotlin_classpath=${classpath/$android_all/$target/android-all-kotlinc.jar}

rm -rf "$target/kotlin-classes"
java -Xmx2g -cp "$tools" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect \
  -jvm-target 1.8 -nowarn -d "$target/kotlin-classes" -classpath "$kotlin_classpath" \
  -Xnullability-annotations=@android.annotation:warn \
  -Xfriend-paths="$(jar_of "$classpath" kotlinx-coroutines-core)" \
  -opt-in=kotlinx.coroutines.InternalCoroutinesApi \
  -Xplugin="$(jar_of "$tools" kotlin-android-extensions)" \
  -P "plugin:org.jetbrains.kotlin.android:package=hot.deepmusic.radio,plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res,plugin:org.jetbrains.kotlin.android:experimental=false,plugin:org.jetbrains.kotlin.android:defaultCacheImplementation=hashMap,plugin:org.jetbrains.kotlin.android:features=views" \
  src/main/java stubs/java "$target/generated-sources/r"
cp -r "$target/kotlin-classes/." "$target/classes/"
