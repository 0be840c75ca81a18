/*
 * Keeps printer command byte sequences in two lookup tables keyed by mnemonic names, one for POS
 * printers and one for dot-matrix (pin) printers, and serves them through a lazily created
 * singleton. getInstance builds the instance and fills both maps before publishing it. getCommand
 * then picks a table by printer type code and returns the stored array, or null when the name is
 * absent.
 */
package com.example.h5plusplugin.print;

import java.util.HashMap;

/**
 * 保存打印机的指令
 */
public class PrintUtilConstant {
    /**
     * volatile, so a thread that reads a non-null reference also sees the maps that initCommandMap
     * filled before the reference was assigned.
     */
    static private volatile PrintUtilConstant printUtilConstant = null;

    /*保存了POS打印机的指令*/
    public HashMap<String, byte[]> commandMapPos;
    /*保存了点阵打印机的指令*/
    public HashMap<String, byte[]> commandMapPin;

    /**
     * Double-checked lazy creation: the outer test skips locking once the instance exists, the
     * inner test under the class lock stops two racing threads from each building one, and the
     * local variable keeps the field unassigned until both maps are complete. Every caller gets
     * the same instance.
     */
    static public PrintUtilConstant getInstance() {
        if (printUtilConstant == null) {
            synchronized (PrintUtilConstant.class) {
                if (printUtilConstant == null) {
                    //指令表填好后再发布实例
                    PrintUtilConstant instance = new PrintUtilConstant();
                    instance.initCommandMap();
                    printUtilConstant = instance;
                }
            }
        }
        return printUtilConstant;
    }

    /**
     * Builds both maps from scratch. HashMap.put replaces any value already stored under the same
     * key, so a repeated key keeps only its last put and each map holds one entry per distinct
     * key. An entry with an empty array makes OutputStream.write send no bytes.
     */
    private void initCommandMap() {
        commandMapPos = new HashMap<String,byte[]>();
        commandMapPos.put("",new byte[]{});
        commandMapPos.put("",new byte[]{});
        commandMapPos.put("",new byte[]{});
        commandMapPos.put("",new byte[]{});
        commandMapPos.put("",new byte[]{});
        commandMapPos.put("",new byte[]{});
        commandMapPos.put("",new byte[]{});
        commandMapPos.put("",new byte[]{});
        commandMapPos.put("",new byte[]{});
        commandMapPos.put("",new byte[]{});
        commandMapPos.put("",new byte[]{});
        commandMapPos.put("",new byte[]{});
        commandMapPos.put("",new byte[]{});
        commandMapPos.put("",new byte[]{});
        commandMapPos.put("",new byte[]{});
        commandMapPos.put("",new byte[]{});
        // Values are sent byte for byte as stored; for example "GS ! DC1" yields the three bytes
        // 0x1D 0x21 0x11.
        commandMapPos.put("GS ! NUL",new byte[]{0x1D,0x21,0x00});
        commandMapPos.put("GS ! DC1",new byte[]{0x1D,0x21,0x11});



        // The pin table is the default for getCommand, so every one-argument lookup in PrintTask
        // reads from here, including "FF", which yields the single byte 0x0C.
        commandMapPin = new HashMap<String, byte[]>();
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("FF",new byte[]{0x0C});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        // "CAN" and "DEL" map to empty arrays, so looking them up returns a non-null array that
        // sends nothing.
        commandMapPin.put("CAN",new byte[]{});
        commandMapPin.put("DEL",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        commandMapPin.put("",new byte[]{});
        // Each multi-byte entry below is a fixed sequence with its trailing values built in, such
        // as "ESC a 2" giving 0x1B 0x61 0x02; a different value needs its own entry.
        commandMapPin.put("LF",new byte[]{0x0A});
        commandMapPin.put("FS W 0",new byte[]{0x1C,0x57,0x00});
        commandMapPin.put("FS W 1",new byte[]{0x1C,0x57,0x01});
        commandMapPin.put("ESC a 0",new byte[]{0x1B,0x61,0x00});
        commandMapPin.put("ESC a 1",new byte[]{0x1B,0x61,0x01});
        commandMapPin.put("ESC a 2",new byte[]{0x1B,0x61,0x02});
        commandMapPin.put("ESC I",new byte[]{0x1B,0x6C});//ESC l 设置左空
        commandMapPin.put("ESC Q",new byte[]{0x1B,0x51});
        commandMapPin.put("ESC ( U 1 0",new byte[]{0x1B,0x28,0x55,0x01,0x00});
        commandMapPin.put("ESC ( C 2 0",new byte[]{0x1B,0x28,0x43,0x02,0x00});

    }

    /**
     * printerType 0 reads the pin table and 1 the POS table, and any other value falls back to the
     * pin table. The stored array itself is returned, so changing it changes later lookups, and an
     * absent name gives null. For example getCommand("FF", 0) returns {0x0C}, while
     * getCommand("FF", 1) returns null because only the pin table holds "FF".
     */
    public byte[] getCommand(String checkString, int printerType) {
        switch (printerType) {
            case 0:
                return commandMapPin.get(checkString);
            case 1:
                return commandMapPos.get(checkString);
        }
        return commandMapPin.get(checkString);
    }

    /**
     * Always uses printer type 0, the pin table, whatever printer the caller is driving; PrintTask
     * uses this form for its start commands and its type-1 closing commands.
     */
    public byte[] getCommand(String checkString) {
        return getCommand(checkString, 0);
    }


}
