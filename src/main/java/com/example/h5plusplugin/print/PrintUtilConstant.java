package com.example.h5plusplugin.print;

import java.util.HashMap;

/**
 * 保存打印机的指令
 */
public class PrintUtilConstant {
    static private PrintUtilConstant printUtilConstant = null;

    /*保存了POS打印机的指令*/
    public HashMap<String, byte[]> commandMapPos;
    /*保存了点阵打印机的指令*/
    public HashMap<String, byte[]> commandMapPin;

    static public PrintUtilConstant getInstance() {
        if (printUtilConstant == null) {
            synchronized (PrintUtilConstant.class) {
                if (printUtilConstant == null) {
                    printUtilConstant = new PrintUtilConstant();
                    printUtilConstant.initCommandMap();
                }
            }
        }
        return printUtilConstant;
    }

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
        commandMapPin.put("FF",new byte[]{});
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

    }

    public byte[] getCommand(String checkString, int printerType) {
        switch (printerType) {
            case 0:
                return commandMapPin.get(checkString);
            case 1:
                return commandMapPos.get(checkString);
        }
        return commandMapPin.get(checkString);
    }

    public byte[] getCommand(String checkString) {
        return getCommand(checkString, 0);
    }


}
