/*
 * Maps a fixed integer id, chosen at construction, to one static method of CommandLibrary and runs
 * that method each time the command is executed. execute hands the context and argument array
 * straight to dispatch, whose switch picks the target. Many ids fall through or repeat a call, so
 * they share one library method, and any id with no case gives null. Each library call gets only
 * the parts it declares: context, args, both or neither. The id itself is never passed on, and any
 * Exception from the call is replaced by a ScriptException whose message names args[0] and the
 * context's line and column.
 */
package com.app.core.script.engine;

import com.app.core.script.engine.error.ScriptException;

/**
 * Final, so no subclass can change the id-to-method mapping in dispatch; instances differ only in
 * commandId and in the bounds they hand to Command.
 */
final class CommandRunner extends Command {
    /**
     * Selects the switch case in dispatch on every execute call. It is assigned only in the
     * constructors, so an instance always runs the same library method. A value outside 0 to 276
     * makes every execution return null.
     */
    private int commandId;

    /**
     * The count n is handed to Command's one-argument constructor and is interpreted there, not
     * here. Nothing checks id against n, so any id can be paired with any count; the id is stored
     * after super returns because Java requires the super call first.
     */
    public CommandRunner(int id, int n) {
        super(n);
        this.commandId = id;
    }

    /**
     * Gives Command a min and max instead of a single count. The id is stored the same way and is
     * not checked, so an id with no case is accepted here and only shows up as a null result at
     * execution.
     */
    public CommandRunner(int id, int min, int max) {
        super(min, max);
        this.commandId = id;
    }

    /**
     * Final override: every call goes through dispatch with this instance's id, so all per-id
     * behaviour lives in the switch. The result is whatever the library method returns, including
     * null for an unmatched id.
     */
    @Override
    public final Object execute(ScriptContext context, String[] args) {
        return dispatch(this.commandId, context, args);
    }

    // Runs the library command registered under the given id; failures are reported with the script position.
    private static final Object dispatch(int id, ScriptContext context, String[] args) {
        // The try spans the whole switch, so an Exception from any library method becomes a
        // ScriptException below. Errors are not subclasses of Exception, so they are not caught
        // and pass through unchanged.
        try {
            // Every case body returns, so no call ever runs into the next case. Stacked labels
            // with no body, as at 3 and 4, share the call that follows them.
            switch (id) {
                case 0:
                    // Most ids, like 0 and 1, pass both context and args. The shape of each call
                    // decides what the library method can see, so changing a target's parameters
                    // means changing every case that calls it.
                    return CommandLibrary.command0(context, args);
                case 1:
                    return CommandLibrary.command1(context, args);
                case 2:
                    // command2 receives only args, never the context handed to execute.
                    return CommandLibrary.command2(args);
                // Id 4 falls through to id 3's call, so both run command3 with the same args.
                // Because the id is not passed on, the two behave the same unless their args
                // differ.
                case 3:
                case 4:
                    return CommandLibrary.command3(args);
                // Ids 5 to 7 share command5, and ids 8 to 10 below share command8, in the same
                // fall-through way.
                case 5:
                case 6:
                case 7:
                    return CommandLibrary.command5(context, args);
                case 8:
                case 9:
                case 10:
                    return CommandLibrary.command8(context, args);
                case 11:
                    return CommandLibrary.command11(args);
                case 12:
                    return CommandLibrary.command12(context, args);
                case 13:
                    return CommandLibrary.command13(context, args);
                case 14:
                    return CommandLibrary.command14(context, args);
                case 15:
                    return CommandLibrary.command15(context, args);
                case 16:
                    // command16 takes the context but not args, so the call ignores any arguments
                    // given for this id. If it throws, args[0] is still read to build the error
                    // message.
                    return CommandLibrary.command16(context);
                case 17:
                    return CommandLibrary.command17(context, args);
                case 18:
                    return CommandLibrary.command18(context);
                case 19:
                    return CommandLibrary.command19(context, args);
                case 20:
                    return CommandLibrary.command20(context);
                case 21:
                    // command21 gets neither context nor args. Calls of this shape, here and
                    // further down, for example at 76, 105, 148 and 223 to 243, cannot see the
                    // context or arguments handed to execute.
                    return CommandLibrary.command21();
                case 22:
                    return CommandLibrary.command22(context, args);
                case 23:
                    return CommandLibrary.command23(context, args);
                case 24:
                    return CommandLibrary.command24(context, args);
                case 25:
                    return CommandLibrary.command25(context, args);
                case 26:
                    return CommandLibrary.command26(context, args);
                case 27:
                    return CommandLibrary.command27(context);
                // command28 is reused by ids 29, 30, 35 and 40 to 45, written either as separate
                // returns or as stacked labels. All ten ids run the same call.
                case 28:
                    return CommandLibrary.command28(context, args);
                // Repeats case 28's call instead of stacking the label, so giving id 29 a handler
                // of its own means editing only this return.
                case 29:
                    return CommandLibrary.command28(context, args);
                case 30:
                    return CommandLibrary.command28(context, args);
                case 31:
                    return CommandLibrary.command31(context, args);
                case 32:
                    return CommandLibrary.command32(context);
                case 33:
                    return CommandLibrary.command33(context, args);
                case 34:
                    return CommandLibrary.command34(context);
                // Id 35 sits among ids that have handlers of their own, yet it still goes to
                // command28.
                case 35:
                    return CommandLibrary.command28(context, args);
                case 36:
                    return CommandLibrary.command36(context, args);
                case 37:
                    return CommandLibrary.command37(context);
                case 38:
                    return CommandLibrary.command38(context, args);
                case 39:
                    return CommandLibrary.command39(context);
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                    return CommandLibrary.command28(context, args);
                // Ids 46 to 57 share command46. Id 58 breaks the run with command58, and id 59
                // goes back to command46, so 13 ids in all reach command46.
                case 46:
                case 47:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                    return CommandLibrary.command46(context, args);
                case 58:
                    return CommandLibrary.command58(context, args);
                case 59:
                    return CommandLibrary.command46(context, args);
                case 60:
                    return CommandLibrary.command60(context, args);
                case 61:
                    return CommandLibrary.command61(context, args);
                // Fourteen ids, 62 to 75, fall through to command62.
                case 62:
                case 63:
                case 64:
                case 65:
                case 66:
                case 67:
                case 68:
                case 69:
                case 70:
                case 71:
                case 72:
                case 73:
                case 74:
                case 75:
                    // All fourteen ids pass command62 the same context and args. The id is not
                    // among them, so anything that depends on the id must be read from args or
                    // context.
                    return CommandLibrary.command62(context, args);
                case 76:
                    return CommandLibrary.command76();
                case 77:
                    return CommandLibrary.command77(context, args);
                case 78:
                    return CommandLibrary.command78(context, args);
                case 79:
                    return CommandLibrary.command79(context, args);
                case 80:
                    return CommandLibrary.command80(context, args);
                case 81:
                    return CommandLibrary.command81(context, args);
                case 82:
                    return CommandLibrary.command82(context, args);
                case 83:
                    return CommandLibrary.command83(context, args);
                case 84:
                    return CommandLibrary.command84(context, args);
                case 85:
                    return CommandLibrary.command85(context, args);
                case 86:
                    return CommandLibrary.command86(context, args);
                case 87:
                    return CommandLibrary.command87(context, args);
                case 88:
                    return CommandLibrary.command88(context, args);
                case 89:
                    return CommandLibrary.command89(context, args);
                case 90:
                    return CommandLibrary.command90(context, args);
                case 91:
                    return CommandLibrary.command91(context, args);
                case 92:
                    return CommandLibrary.command92(context, args);
                // Ids 93 and 94 share command93. Every other id from 76 to 135 has a call of its
                // own.
                case 93:
                case 94:
                    return CommandLibrary.command93(context, args);
                case 95:
                    return CommandLibrary.command95(context, args);
                case 96:
                    return CommandLibrary.command96(context, args);
                case 97:
                    return CommandLibrary.command97(context, args);
                case 98:
                    return CommandLibrary.command98(context, args);
                case 99:
                    return CommandLibrary.command99(context, args);
                case 100:
                    return CommandLibrary.command100(context, args);
                case 101:
                    return CommandLibrary.command101(context, args);
                case 102:
                    return CommandLibrary.command102(context, args);
                case 103:
                    return CommandLibrary.command103(context, args);
                case 104:
                    return CommandLibrary.command104(context, args);
                case 105:
                    return CommandLibrary.command105();
                case 106:
                    return CommandLibrary.command106(context, args);
                case 107:
                    return CommandLibrary.command107();
                case 108:
                    return CommandLibrary.command108();
                case 109:
                    return CommandLibrary.command109();
                case 110:
                    return CommandLibrary.command110(context);
                case 111:
                    return CommandLibrary.command111(context);
                case 112:
                    return CommandLibrary.command112(context);
                case 113:
                    return CommandLibrary.command113(context);
                case 114:
                    return CommandLibrary.command114(context);
                case 115:
                    return CommandLibrary.command115(context, args);
                case 116:
                    return CommandLibrary.command116(context, args);
                case 117:
                    return CommandLibrary.command117(context);
                case 118:
                    return CommandLibrary.command118(context, args);
                case 119:
                    return CommandLibrary.command119(context, args);
                case 120:
                    return CommandLibrary.command120(context, args);
                case 121:
                    return CommandLibrary.command121(context, args);
                case 122:
                    return CommandLibrary.command122(context, args);
                case 123:
                    return CommandLibrary.command123(context, args);
                case 124:
                    return CommandLibrary.command124(context, args);
                case 125:
                    return CommandLibrary.command125(context, args);
                case 126:
                    return CommandLibrary.command126(context, args);
                case 127:
                    return CommandLibrary.command127(context, args);
                case 128:
                    return CommandLibrary.command128(context, args);
                case 129:
                    return CommandLibrary.command129(context, args);
                case 130:
                    return CommandLibrary.command130(context, args);
                case 131:
                    return CommandLibrary.command131(context);
                case 132:
                    return CommandLibrary.command132(args);
                case 133:
                    return CommandLibrary.command133(args);
                case 134:
                    return CommandLibrary.command134(context);
                case 135:
                    return CommandLibrary.command135(context);
                // Ids 136 and 137 share command136.
                case 136:
                case 137:
                    return CommandLibrary.command136(context, args);
                case 138:
                    return CommandLibrary.command138(context, args);
                case 139:
                    return CommandLibrary.command139(context, args);
                case 140:
                    return CommandLibrary.command140(context, args);
                case 141:
                    return CommandLibrary.command141(context, args);
                case 142:
                    return CommandLibrary.command142(context, args);
                case 143:
                    return CommandLibrary.command143(context, args);
                case 144:
                    return CommandLibrary.command144(context, args);
                case 145:
                    return CommandLibrary.command145(context, args);
                case 146:
                    return CommandLibrary.command146(context, args);
                case 147:
                    return CommandLibrary.command147(context, args);
                case 148:
                    return CommandLibrary.command148();
                case 149:
                    return CommandLibrary.command149();
                case 150:
                    return CommandLibrary.command150(context, args);
                case 151:
                    return CommandLibrary.command151(context, args);
                case 152:
                    return CommandLibrary.command152(context, args);
                case 153:
                    return CommandLibrary.command153(context, args);
                case 154:
                    return CommandLibrary.command154(context, args);
                case 155:
                    return CommandLibrary.command155(context, args);
                case 156:
                    return CommandLibrary.command156(context, args);
                case 157:
                    return CommandLibrary.command157(context, args);
                case 158:
                    return CommandLibrary.command158(context, args);
                case 159:
                    return CommandLibrary.command159(context, args);
                case 160:
                    return CommandLibrary.command160(context, args);
                case 161:
                    return CommandLibrary.command161(context, args);
                case 162:
                    return CommandLibrary.command162(context);
                case 163:
                    return CommandLibrary.command163(context);
                case 164:
                    return CommandLibrary.command164(context);
                case 165:
                    return CommandLibrary.command165(context);
                case 166:
                    return CommandLibrary.command166(context, args);
                case 167:
                    return CommandLibrary.command167(context, args);
                case 168:
                    return CommandLibrary.command168(context, args);
                case 169:
                    return CommandLibrary.command169(context, args);
                case 170:
                    return CommandLibrary.command170(context, args);
                case 171:
                    return CommandLibrary.command171(context, args);
                case 172:
                    return CommandLibrary.command172(context, args);
                case 173:
                    return CommandLibrary.command173(context, args);
                case 174:
                    return CommandLibrary.command174(context, args);
                case 175:
                    return CommandLibrary.command175(context, args);
                case 176:
                    return CommandLibrary.command176(context, args);
                case 177:
                    return CommandLibrary.command177(context, args);
                case 178:
                    return CommandLibrary.command178(context, args);
                case 179:
                    return CommandLibrary.command179();
                case 180:
                    return CommandLibrary.command180();
                case 181:
                    return CommandLibrary.command181(args);
                case 182:
                    return CommandLibrary.command182(context, args);
                case 183:
                    return CommandLibrary.command183(context, args);
                case 184:
                    return CommandLibrary.command184(context, args);
                case 185:
                    return CommandLibrary.command185(context, args);
                case 186:
                    return CommandLibrary.command186(context, args);
                case 187:
                    return CommandLibrary.command187(context, args);
                // Ids 188 and 189 both call command188, and ids 190 and 191 both call command190,
                // each written as a separate return. All four pass only args.
                case 188:
                    return CommandLibrary.command188(args);
                case 189:
                    return CommandLibrary.command188(args);
                case 190:
                    return CommandLibrary.command190(args);
                case 191:
                    return CommandLibrary.command190(args);
                // Ids 192 and 194 reach command192, while id 193, between them, calls command193
                // with no arguments, so 192 to 194 do not form one group.
                case 192:
                    return CommandLibrary.command192(args);
                case 193:
                    return CommandLibrary.command193();
                case 194:
                    return CommandLibrary.command192(args);
                case 195:
                    return CommandLibrary.command195(context, args);
                case 196:
                    return CommandLibrary.command196();
                case 197:
                    return CommandLibrary.command197();
                case 198:
                    return CommandLibrary.command198();
                case 199:
                    return CommandLibrary.command199(args);
                case 200:
                    return CommandLibrary.command200(args);
                case 201:
                    return CommandLibrary.command201(args);
                case 202:
                    return CommandLibrary.command202(args);
                case 203:
                    return CommandLibrary.command203(args);
                case 204:
                    return CommandLibrary.command204(args);
                case 205:
                    return CommandLibrary.command205(args);
                case 206:
                    return CommandLibrary.command206(context);
                // Ten ids, 207 to 216, fall through to command207 with both context and args.
                case 207:
                case 208:
                case 209:
                case 210:
                case 211:
                case 212:
                case 213:
                case 214:
                case 215:
                case 216:
                    return CommandLibrary.command207(context, args);
                case 217:
                    return CommandLibrary.command217(context, args);
                case 218:
                    return CommandLibrary.command218(context, args);
                case 219:
                    return CommandLibrary.command219(context);
                case 220:
                    return CommandLibrary.command220(context);
                case 221:
                    return CommandLibrary.command221(context);
                case 222:
                    return CommandLibrary.command222(context);
                // Ids 223 to 243 form a run of 21 calls that take neither context nor args.
                case 223:
                    return CommandLibrary.command223();
                case 224:
                    return CommandLibrary.command224();
                case 225:
                    return CommandLibrary.command225();
                case 226:
                    return CommandLibrary.command226();
                case 227:
                    return CommandLibrary.command227();
                case 228:
                    return CommandLibrary.command228();
                case 229:
                    return CommandLibrary.command229();
                case 230:
                    return CommandLibrary.command230();
                case 231:
                    return CommandLibrary.command231();
                case 232:
                    return CommandLibrary.command232();
                case 233:
                    return CommandLibrary.command233();
                case 234:
                    return CommandLibrary.command234();
                case 235:
                    return CommandLibrary.command235();
                case 236:
                    return CommandLibrary.command236();
                case 237:
                    return CommandLibrary.command237();
                case 238:
                    return CommandLibrary.command238();
                case 239:
                    return CommandLibrary.command239();
                case 240:
                    return CommandLibrary.command240();
                case 241:
                    return CommandLibrary.command241();
                case 242:
                    return CommandLibrary.command242();
                case 243:
                    return CommandLibrary.command243();
                case 244:
                    return CommandLibrary.command244(args);
                case 245:
                    return CommandLibrary.command245(context, args);
                // Ids 246 and 247 share command246, which gets only args.
                case 246:
                case 247:
                    return CommandLibrary.command246(args);
                case 248:
                    return CommandLibrary.command248(context, args);
                case 249:
                    return CommandLibrary.command249(context, args);
                case 250:
                    return CommandLibrary.command250(context);
                // Ids 251 to 260, ten in all, share command251, which gets only args.
                case 251:
                case 252:
                case 253:
                case 254:
                case 255:
                case 256:
                case 257:
                case 258:
                case 259:
                case 260:
                    return CommandLibrary.command251(args);
                // Ids 261 to 271 again take no arguments, and ids 272 to 276 end the table.
                case 261:
                    return CommandLibrary.command261();
                case 262:
                    return CommandLibrary.command262();
                case 263:
                    return CommandLibrary.command263();
                case 264:
                    return CommandLibrary.command264();
                case 265:
                    return CommandLibrary.command265();
                case 266:
                    return CommandLibrary.command266();
                case 267:
                    return CommandLibrary.command267();
                case 268:
                    return CommandLibrary.command268();
                case 269:
                    return CommandLibrary.command269();
                case 270:
                    return CommandLibrary.command270();
                case 271:
                    return CommandLibrary.command271();
                case 272:
                    return CommandLibrary.command272(context, args);
                case 273:
                    return CommandLibrary.command273(context);
                case 274:
                    return CommandLibrary.command274(context, args);
                case 275:
                    return CommandLibrary.command275(context, args);
                case 276:
                    return CommandLibrary.command276(args);
                // Any id without a case, such as -1 or 277, yields null instead of an error.
                // execute then returns null, and nothing reaches the catch block.
                default:
                    return null;
            }
        } catch (Exception err) {
            throw new ScriptException(new StringBuilder("Problem with command ").append(args[0]).append(" at position ").append(context.getLine()).append(":").append(context.getColumn()).append("\n").append(err.getMessage()).toString());
        }
    }
}
