/*
 * Each constant stores a device command as three pieces of hex text. getFullCommand joins all
 * three, and getHeaderAndPayload leaves out the suffix. Several Tel_M1 and M1_Tel pairs, such as
 * 运动数据_开, hold identical strings, so the text alone can't tell which constant produced it.
 */
package unnamed;

public enum DeviceCommand {

    M1_Tel_运动数据("FFEE0B010A", "FFFFFFFFAAAABBBB00", "D5F3"),

    // 手机->M1 FFEE03020A01D5F3
    Tel_M1_运动数据_开("FFEE03020A", "01", "D5F3"),

    // 手机->M1 FFEE03020A00D5F3
    Tel_M1_运动数据_关("FFEE03020A", "00", "D5F3"),

    M1_Tel_运动数据_开("FFEE03020A", "01", "D5F3"),

    M1_Tel_运动数据_关("FFEE03020A", "00", "D5F3"),

    // 手机->M1查询M1的MAC地址 FFEE03010700D5F3
    Tel_M1_查询MAC("FFEE030107", "00", "D5F3"),

    // M1->手机 返回MAC 子命令是"07" FFEE080107000000000000D5F3
    M1_Tel_查询MAC("FFEE080107", "000000000000", "D5F3"),

    // 查询M1设备当前状态 FFEE03010600D5F3
    Tel_M1_状态查询("FFEE030106", "00", "D5F3"),

    M1_Tel_状态查询_00("FFEE030106", "00", "D5F3"),

    M1_Tel_状态查询_01("FFEE030106", "01", "D5F3"),

    M1_Tel_状态查询_02("FFEE030106", "02", "D5F3"),

    M1_Tel_状态查询_03("FFEE030106", "03", "D5F3"),

    // 开启M1设备追踪 FFEE03020201D5F3
    Tel_M1_开启追踪("FFEE030202", "01", "D5F3"),

    // 停止M1设备追踪 FFEE03020200D5F3
    Tel_M1_停止追踪("FFEE030202", "00", "D5F3"),

    // 子命令是"08"
    Tel_M1_查询Mac("FFEE030108", "00", "D5F3"),

    // M1需要返回 FFEE080108000000000000D5F3
    M1_T1_查询Mac("FFEE080108", "000000000000", "D5F3"),

    // T1设置M1->手机  上 子命令是"09"
    T1_设置_M1_Tel_上("FFEE030109", "01", "D5F3"),
    // T1设置M1->手机  下
    T1_设置_M1_Tel_下("FFEE030109", "02", "D5F3"),
    // T1设置M1->手机  左
    T1_设置_M1_Tel_左("FFEE030109", "03", "D5F3"),
    // T1设置M1->手机  右
    T1_设置_M1_Tel_右("FFEE030109", "04", "D5F3"),
    // T1设置M1->手机  中
    T1_设置_M1_Tel_中("FFEE030109", "05", "D5F3"),
    // T1设置M1->手机  长按上
    T1_设置_M1_Tel_长按上("FFEE030109", "06", "D5F3"),
    // T1设置M1->手机  中双击
    T1_设置_M1_Tel_中双击("FFEE030109", "07", "D5F3"),
    // T1设置M1->手机  滚轮左
    T1_设置_M1_Tel_滚轮左("FFEE030109", "08", "D5F3"),
    // T1设置M1->手机  滚轮右
    T1_设置_M1_Tel_滚轮右("FFEE030109", "09", "D5F3"),
    // T1设置M1->手机  休眠
    T1_设置_M1_Tel_休眠("FFEE030109", "0A", "D5F3"),

    // 手机->M1查询当前M1版本
    Tel_M1_查询_版本("FFEE030103", "00", "D5F3"),
    M1_Tel_查询_版本("FFEE040103", "010002", "D5F3"),
    ;

    // 字符串格式的命令
    private String header;
    private String payload;
    private String suffix;

    /**
     * The pieces are stored exactly as given; nothing checks that they are valid hex or have a set
     * length.
     */
    DeviceCommand(String header, String payload, String suffix) {
        this.header = header;
        this.payload = payload;
        this.suffix = suffix;
    }

    /**
     * One header can be shared by several constants; for example, every 状态查询 constant uses
     * "FFEE030106" and differs only in payload.
     */
    public String getHeader() {
        return header;
    }

    /**
     * For Tel_M1_查询MAC, "FFEE030107" + "00" + "D5F3" gives "FFEE03010700D5F3".
     */
    public String getFullCommand() {
        return header + payload + suffix;
    }

    /**
     * For M1_Tel_查询MAC this gives "FFEE080107000000000000", the full text without the trailing
     * "D5F3".
     */
    public String getHeaderAndPayload() {
        return header + payload;
    }
}
