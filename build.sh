#!/bin/sh -e
cap=node_modules/@capacitor/android/capacitor/src/main
npm ci
java -jar /usr/share/java/ivy.jar -ivy ivy.xml -retrieve "target/lib/[artifact]-[revision].[ext]" -types jar aar bundle
res="-S src/main/res -S $cap/res" packages=com.getcapacitor.android
for aar in target/lib/*.aar; do
  dir=${aar%.aar}; unzip -qo $aar -d $dir; mv $dir/classes.jar $dir.jar
  [ -d $dir/res ] && res="$res -S $dir/res" packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)
done
sed -i 's/<id /<item type="id" /' target/lib/*/res/values/values.xml
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml $res -A src/main/assets -A $cap/assets -I target/lib/android-all-*.jar -F target/app.ap_ -m -J target --extra-packages $packages
rm target/com/dornelix/mobile/R.java
javac -d target/classes -cp "target/lib/*" $(find src $cap/java target -name '*.java')
java -cp "target/classes:target/lib/*:src/test/resources" org.junit.runner.JUnitCore com.dornelix.mobile.MainActivityTest
