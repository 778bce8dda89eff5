-- The chat server of the app (Debian's prosody) on loopback, for the test run and the start command:
-- prosody --config stubs/prosody/prosody.cfg.lua from the project root. Accounts: uid / uid.
-- mod_mam keeps each user's messages (target/prosody/<host>/archive*), which the backend stand-in
-- reads for /chat/log and /chat/list.
run_as_root = true
daemonize = false
pidfile = "prosody.pid" -- under data_path
data_path = "target/prosody"
log = { error = "target/prosody/prosody.err" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
c2s_require_encryption = false
s2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"
archive_expires_after = "never"
default_archive_policy = true
modules_enabled = { "roster"; "saslauth"; "disco"; "ping"; "mam"; "posix" }
modules_disabled = { "s2s"; "tls"; "http"; "admin_shell" }
VirtualHost "xmpp.app.example"
