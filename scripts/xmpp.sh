#!/usr/bin/env bash
# Sourced by scripts/test.sh and scripts/start.sh (as root): the chat server, Debian's ejabberd, as the app's XMPP
# server: host localhost, STARTTLS required with the certificate of target/net, DIGEST-MD5 allowed, passwords stored
# plain, port 5222 on every address of this machine (each copy of the project uses its own loopback address). One
# ejabberd serves every copy on the machine: a run starts it when none runs (or restarts one that runs with another
# configuration), else reuses it and trusts its certificate; the last run to end stops it. Its configuration,
# certificate, database and log are in /var/lib/ejabberd/frogs.
xmpp=/var/lib/ejabberd/frogs
mkdir -p "$xmpp/runs" "$xmpp/spool"
exec {xmpp_lock}>"$xmpp/lock"
flock "$xmpp_lock"
touch "$xmpp/runs/$$"
if ! pgrep -f -- "$xmpp/spool" >/dev/null || ! ejabberdctl status >/dev/null 2>&1; then
  if ejabberdctl status >/dev/null 2>&1; then
    ejabberdctl stop >/dev/null && ejabberdctl stopped >/dev/null
  fi
  cp target/net/cert.pem target/net/key.pem "$xmpp/"
  cat > "$xmpp/ejabberd.yml" <<YML
hosts: [localhost]
loglevel: warning
certfiles: ["$xmpp/cert.pem", "$xmpp/key.pem"]
listen:
  - {port: 5222, ip: "0.0.0.0", module: ejabberd_c2s, starttls_required: true}
disable_sasl_mechanisms: ["X-OAUTH2"]
auth_password_format: plain
modules: {mod_disco: {}, mod_last: {}, mod_offline: {}, mod_ping: {}, mod_privacy: {}, mod_roster: {},
  mod_stream_mgmt: {}}
YML
  chown -R ejabberd: "$xmpp"
  # No ejabberdctl.cfg: Debian's would name its own configuration. The server must not hold the lock.
  ejabberdctl --ctl-config /dev/null --config "$xmpp/ejabberd.yml" --spool "$xmpp/spool" --logs "$xmpp" start {xmpp_lock}>&-
  ejabberdctl started || { tail -n 20 "$xmpp/ejabberd.log"; exit 1; }
fi
keytool -delete -alias xmpp -storepass frogsnet -keystore target/net/truststore.p12 >/dev/null 2>&1 || true
keytool -importcert -noprompt -alias xmpp -file "$xmpp/cert.pem" -storetype PKCS12 -storepass frogsnet \
  -keystore target/net/truststore.p12 >/dev/null 2>&1
flock -u "$xmpp_lock"
xmpp_end() {
  flock "$xmpp_lock"
  rm -f "$xmpp/runs/$$"
  for run in "$xmpp"/runs/*; do
    [ -e "$run" ] && kill -0 "${run##*/}" 2>/dev/null && return
    rm -f "$run"
  done
  ejabberdctl stop >/dev/null && ejabberdctl stopped >/dev/null || true
}
trap "xmpp_end; $(trap -p EXIT | sed "s/^trap -- '\(.*\)' EXIT$/\1/")" EXIT
