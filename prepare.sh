#!/usr/bin/env bash
# Puts the AndroidX AARs' classes into target/classes and compiles R from aapt (Maven reads no AAR).
set -euo pipefail
cd "$(dirname "$0")"
[ -f target/aar/done ] && exit 0
mkdir -p target/aar/lib target/gen target/classes
deps=""
for spec in \
  androidx.compose.runtime:{runtime-android,runtime-saveable-android}:1.7.6 \
  androidx.compose.ui:{ui,ui-geometry,ui-graphics,ui-text,ui-unit,ui-util,ui-test,ui-test-junit4}-android:1.7.6 \
  androidx.compose.foundation:{foundation,foundation-layout}-android:1.7.6 \
  androidx.compose.animation:{animation,animation-core}-android:1.7.6 \
  androidx.compose.material:{material-ripple,material-icons-core}-android:1.7.6 \
  androidx.compose.material3:material3-android:1.3.1 \
  androidx.navigation:{navigation-common,navigation-runtime,navigation-compose}:2.8.5 \
  androidx.lifecycle:{lifecycle-runtime-android,lifecycle-runtime-compose-android,lifecycle-viewmodel-android,lifecycle-viewmodel-compose-android,lifecycle-viewmodel-savedstate}:2.8.7 \
  androidx.lifecycle:lifecycle-common-jvm:2.8.7:jar \
  androidx.activity:{activity,activity-compose}:1.9.3 \
  androidx.core:{core,core-ktx}:1.13.1 androidx.savedstate:savedstate:1.2.1 \
  androidx.customview:customview-poolingcontainer:1.0.0 androidx.emoji2:emoji2:1.3.0 androidx.tracing:tracing:1.1.0 \
  androidx.arch.core:core-runtime:2.2.0 androidx.arch.core:core-common:2.2.0:jar androidx.collection:collection-jvm:1.4.4:jar \
  androidx.test:core:1.7.0 androidx.test:monitor:1.8.0 androidx.test.ext:junit:1.3.0 \
  androidx.test.espresso:{espresso-core,espresso-idling-resource}:3.7.0 org.hamcrest:hamcrest-library:1.3:jar; do
  IFS=: read -r g a v t <<< "$spec"
  deps+="<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>${t:-aar}</type>"
  deps+="<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
done
echo "<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>aars</artifactId><version>1</version>
<dependencies>$deps</dependencies></project>" > target/aar/pom.xml
mvn -q -f target/aar/pom.xml dependency:copy-dependencies -DoutputDirectory="$PWD/target/aar/lib"
res=() pkgs=()
for f in target/aar/lib/*.aar; do
  d=target/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
  if [ -d "$d/res" ]; then
    sed -i 's/<id name=/<item type="id" name=/g; /android:lStar/d' "$d"/res/values*/*.xml 2>/dev/null || true
    res+=(-S "$d/res")
  fi
done
for f in target/aar/lib/*.jar; do unzip -qo "$f" -d target/classes; done
aapt p -f -m -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay \
  "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J target/gen -F target/xfim.apk
javac -nowarn -d target/classes $(find target/gen -name '*.java')
touch target/aar/done
