#!/usr/bin/env bash
# Installs from Debian's packages what the build and the runs need and the machine lacks. Safe to run again.
# Then makes the network setting that points the app at this machine (target/net): a hosts file for the JVM
# naming every host the app calls, one certificate for all of them, and the trust store that holds it.
set -euo pipefail
cd "$(dirname "$0")/.."
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
command -v unzip >/dev/null || need+=(unzip)
command -v openssl >/dev/null || need+=(openssl)
command -v ejabberdctl >/dev/null || need+=(ejabberd)
command -v pgrep >/dev/null || need+=(procps)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${need[@]}"
fi

# --- The network setting: the app's hosts all go to FROGS_SERVER_IP, where the backend stand-in listens. ---
# Several copies may run on one machine, each on its own loopback address (127.0.0.2, 127.0.0.3, ...).
ip=${FROGS_SERVER_IP:-127.0.0.1}
hosts="api.example app.example app-server.example profiles.example server.example matches.example frogs.example
  datingapp.example images.example photos.example storage.example chat-server.example chat.example
  s3-us-west-2.amazonaws.com localhost"
net=target/net
mkdir -p "$net"
echo "$ip" $hosts > "$net/hosts"
if [ ! -f "$net/truststore.p12" ]; then
  san=$(printf 'DNS:%s,' $hosts)
  openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=localhost -addext "subjectAltName=${san%,}" \
    -keyout "$net/key.pem" -out "$net/cert.pem" 2>/dev/null
  openssl pkcs12 -export -in "$net/cert.pem" -inkey "$net/key.pem" -passout pass:frogsnet -out "$net/server.p12"
  keytool -importcert -noprompt -alias frogs -file "$net/cert.pem" -storetype PKCS12 -storepass frogsnet \
    -keystore "$net/truststore.p12" >/dev/null
fi
# --- end of the network setting ---
