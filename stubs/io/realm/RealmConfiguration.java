// Stand-in for Realm's RealmConfiguration: names the store that Realm instances open. Stores are
// in memory, keyed by the path that a Realm file would have.
package io.realm;

import java.io.File;

public class RealmConfiguration {
    private final String path;

    private RealmConfiguration(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public static class Builder {
        private String name = "default.realm";

        /** Needs Realm.init first: the file would lie in the app's files directory. */
        public Builder() {
            Realm.applicationContext();
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /** Nothing to migrate in memory: accepted and ignored. */
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        /** Nothing to migrate in memory: accepted and ignored. */
        public Builder deleteRealmIfMigrationNeeded() {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(Realm.applicationContext().getFilesDir(), name).getAbsolutePath());
        }
    }
}
