package com.dranonix.analyselibrary;

public class DbSchema {
    /**
     * Each event row keeps its JSON text in this column.
     */
    public static final String DATA = "data";

    /**
     * Table names come from getName, used for create, insert, query and delete.
     */
    public enum Table {
        EVENTS("events");

        private final String name;

        Table(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
