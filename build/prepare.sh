#!/usr/bin/env bash
# Run by Maven (generate-sources), after maven-dependency-plugin has copied the AARs into target/aar-files.
#  0. each AAR unpacked into target/aar/<artifactId>;
#  1. the three mechanical rewrites of the AARs' res (see shared/DEPS.md, "aapt findings");
#  2. material-dialogs and materialprogressbar jetified (they are built against android.support), classes and layouts;
#  3. every AAR's classes.jar unpacked into target/classes, so both compilers and the tests see them;
#  4. aapt links src/main/res (and src/main/assets) with the AARs' res: R.java for the app and every package whose R is used,
#     and target/resources.ap_, which Robolectric loads (target/test-classes/com/android/tools/test_config.properties);
#  5. target/src: src/main/java less the files listed in build/excluded.txt.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-$PWD/target}  # the build directory (Maven passes ${project.build.directory})
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1 + 2 + 3 once per unpack
if [ ! -f $T/aar/.prepared ]; then
  rm -rf $T/aar && mkdir -p $T/aar
  for aar in $T/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$T/aar/$name"
  done
  for values in $T/aar/*/res/values*/*.xml; do
    sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g;
               s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g;
               s#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' "$values"
  done
  mkdir -p $T/aapt-ids/res/values
  { echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' $T/aar/*/res | sort -u | sed -E 's#@\+id/(.*)#  <item type="id" name="\1"/>#'
    echo '</resources>'; } > $T/aapt-ids/res/values/ids.xml
  jcp=$(ls $T/jetifier/*.jar | tr '\n' :)
  for lib in com.afollestad.material-dialogs.core me.zhanghai.android.materialprogressbar.library; do
    java -cp "$jcp" build/Jetify.java $T/aar/$lib/classes.jar $T/aar/$lib/classes-jetified.jar
    mv $T/aar/$lib/classes-jetified.jar $T/aar/$lib/classes.jar
    # their layouts name support widgets too (material-dialogs' list items: AppCompatRadioButton/CheckBox)
    find $T/aar/$lib/res -name '*.xml' -exec sed -i 's#android\.support\.v7\.widget\.#androidx.appcompat.widget.#g' {} +
  done
  mkdir -p $T/classes
  for jar in $T/aar/*/classes.jar; do
    unzip -qo "$jar" -x 'META-INF/*' -d $T/classes
  done
  touch $T/aar/.prepared
fi

# 4: resources
if [ ! -f $T/resources.ap_ ] || [ -n "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer $T/resources.ap_ | head -1)" ]; then
  res_dirs=(-S src/main/res)
  packages=com.lorvirio.alarmmobile.android:com.lorvirio.alarmmobile.core:com.lorvirio.module.dsplayer:com.alronex.graphicblender
  for aar in $T/aar/*/; do
    [ -d "$aar/res" ] && res_dirs+=(-S "$aar/res")
    [ -f "$aar/AndroidManifest.xml" ] && packages+=:$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  done
  res_dirs+=(-S $T/aapt-ids/res)
  rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
  aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -A src/main/assets "${res_dirs[@]}" \
    -I $FRAMEWORK --extra-packages "$packages" -J $T/generated-sources/r -F $T/resources.ap_ > $T/aapt.log 2>&1 \
    || { cat $T/aapt.log; exit 1; }
fi
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lorvirio.alarmmobile.android.cpi
EOF

# 5: the sources that are built (and no class files left from sources an earlier build had)
rm -rf $T/src && mkdir -p $T/src
(cd $T/classes && rm -rf com/lorvirio com/alronex com/galvavel optional unnamed ble app extensions androidx/browser/R\$*.class)
(cd src/main/java && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | LC_ALL=C sort) > $T/all-sources.txt
# BUILD_TRY may name a file of excluded paths to build anyway (a developer trying to bring them in)
{ grep -v '^#' build/excluded.txt || true; } | sed '/^$/d' | LC_ALL=C sort \
  | LC_ALL=C comm -23 - <(sort "${BUILD_TRY:-/dev/null}" | LC_ALL=C sort -u) > $T/excluded-sorted.txt
LC_ALL=C comm -23 $T/all-sources.txt $T/excluded-sorted.txt > $T/built-sources.txt
tar -C src/main/java -cf - -T $T/built-sources.txt | tar -C $T/src -xf -
