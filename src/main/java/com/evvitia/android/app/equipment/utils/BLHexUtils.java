package com.evvitia.android.app.equipment.utils;

/**
 * Builds bed-control frames of five bytes: a fixed leading byte, 1, the chair type, the command
 * code, and a checksum.
 */
public class BLHexUtils {

    /*
     * 蓝牙十六进制工具类
     * */

    private byte[] chairList = {0x6e, 1, 0, 0, 0};

    // chairType 为 null 时沿用上一次的值；最后一个字节为前面各字节的校验和
    public byte[] sendChairCom(byte chairCode, Byte chairType) {
        // The frame buffer is shared and returned without copying. Each call overwrites the array
        // that earlier callers still hold.
        if (chairType != null) chairList[2] = chairType;
        chairList[3] = chairCode;
        chairList[4] = getSum(chairList);
        return chairList;
    }

    /**
     * This skips the last element, which is the checksum slot. The sum wraps at 8 bits: 0x6E +
     * 0x01 + 0x00 + 0x24 = 0x93. An empty array gives 0.
     */
    public byte getSum(byte[] data) {
        byte sum = 0;
        for (int i = 0; i < data.length - 1; i++) {
            sum += data[i];
        }
        return sum;
    }


    public enum ChairCom {
        HeadUp((byte) 0x24), //头部升
        HeadDown((byte) 0x25),//头部降
        FootUp((byte) 0x26),  //脚部升
        FootDown((byte) 0x27), //脚部降
        AllUp((byte) 0x29), //全体升
        AllDown((byte) 0x2A), //全体降
        CenterUp((byte) 0x3F),  //中间升
        CenterDown((byte) 0x40), //中间降
        TVMemory((byte) 0x64), //TV模式记忆
        TVGo((byte) 0x58), //TV模式启动
        ANTIMemory((byte) 0x69), //防酸反流模式记忆
        ANTIGo((byte) 0x46), //防酸反流模式启动
        ZGMemory((byte) 0x66), //姿感模式记忆
        ZGGo((byte) 0x45), //姿感模式启动
        Memory1((byte) 0x2B), //记忆姿态1
        Memory1Go((byte) 0x2E), //记忆姿态1启动
        Memory2((byte) 0x2C), //记忆姿态2
        Memory2Go((byte) 0x2F), //记忆姿态2启动
        Memory3((byte) 0x2D), //记忆姿态3
        Memory3Go((byte) 0x30), //记忆姿态3启动
        CasualM((byte) 0x65), //休闲模式记忆
        CasualGo((byte) 0x59), //休闲模式启动
        FLAT((byte) 0x31), //平躺模式启动
        LAMB((byte) 0x3C), //羊水模式启动

        //自主调节页面指令
        HeadShock((byte) 0x4C), //头部震动
        FootShock((byte) 0x4E), //脚部震动
        TIME((byte) 0x5F), //定时设置
        MODE((byte) 0x48), //模式SET（震动、温热）
        MIN10((byte) 0x5F), //10分钟温热时间设置
        MIN20((byte) 0x63), //20分钟温热时间设置
        MIN30((byte) 0x61); //30分钟温热时间设置

        private final byte com;

        ChairCom(byte com) {
            this.com = com;
        }

        public byte getCom() {
            return com;
        }
    }
}
