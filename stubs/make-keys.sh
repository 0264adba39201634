#!/usr/bin/env bash
# Made stubs/standin.p12 (the stand-in's self-signed key and certificate) and stubs/truststore.p12
# (that certificate alone, for -Djavax.net.ssl.trustStore). Run from stubs/; password: changeit.
set -e
names=www.updates.example,www.server1.updates.example,www.server2.updates.example
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=www.updates.example \
  -ext SAN=dns:${names//,/,dns:} -keystore standin.p12 -storetype PKCS12 -storepass changeit
keytool -exportcert -alias standin -keystore standin.p12 -storepass changeit -file standin.cer
keytool -importcert -noprompt -alias standin -file standin.cer -keystore truststore.p12 -storetype PKCS12 -storepass changeit
rm standin.cer
