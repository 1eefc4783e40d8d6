/*
 * Base for the UnionManager tests. start() launches the game, takes the manager and swaps the
 * CommandClient's invoker for a wrapper. The wrapper notes each command and passes it to the real
 * invoker only while deliver is true. sent() and recorded() search the client side and the service
 * side, and answer() feeds a reply back as the service would. start() must run before manager,
 * game or sent are used.
 */
package com.vivo.unionsdk.manager;

import android.app.Activity;
import android.os.Bundle;

import com.alvinex.wzcq.vivo.HostedTest;
import com.vivo.unionsdk.cmd.BaseCommand;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.invoker.Invoker;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Starts the game as the hosts do and notes each command the SDK sends to the service app on its
 * way there; with deliver off, they are held back and stay unanswered.
 */
public abstract class UnionManagerTestBase extends HostedTest {
    /**
     * Each entry reads "code {k=v, ...}" with sorted keys, so a text such as "jumpType=39" can be
     * matched with contains.
     */
    protected final List<String> sent = new ArrayList<>();
    /**
     * Read on every send, so a test can switch it between calls.
     */
    protected boolean deliver = true;
    protected UnionManager manager;
    protected Activity game;

    protected void start() {
        start(startGame());
    }

    /** Notes the commands of the SDK that the activity initialised. */
    protected void start(Activity activity) {
        game = activity;
        manager = UnionManager.getInstance();
        // Captured before the swap, so the wrapper can still reach the service.
        Invoker real = manager.getInvoker();
        CommandClient.getInstance().onInvokerChanged(new Invoker() {
            @Override
            public void sendCommand(String pkg, BaseCommand cmd) {
                sent.add(cmd.code + " " + new TreeMap<>(cmd.params));
                if (deliver) {
                    real.sendCommand(pkg, cmd);
                }
            }

            @Override
            public boolean hasAbility(String name) {
                // Abilities pass straight through, so a change to the service's abilities still
                // shows as refusals.
                return real.hasAbility(name);
            }
        });
    }

    /** Whether a command sent holds all the texts, e.g. "jumpType=39". */
    protected boolean sent(String... texts) {
        // All texts must sit in the same entry, and any one entry is enough. For example,
        // sent("cpOrderNumber=cp-45", "jumpType=45") needs both in one command.
        return sent.stream().anyMatch(s -> List.of(texts).stream().allMatch(s::contains));
    }

    /** Whether the service app recorded a command holding the text. */
    protected boolean recorded(String text) {
        return service.recorded().stream().anyMatch(s -> s.contains(text));
    }

    /** The service app's answer of that code with key, value pairs, as it arrives. */
    protected static void answer(int code, String... pairs) {
        Bundle bundle = new Bundle();
        // Needs an even count, key then value, and every value is put as a string.
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        CommandClient.getInstance().onReceive(code, bundle);
        settle();
    }

    protected static VivoPayInfo order(String cpOrderNo, String extUid) {
        // Every order has app id "appid", amount "600" and product "gems". extUid is passed on as
        // given, null included.
        return new VivoPayInfo.Builder().setAppId("appid").setCpOrderNo(cpOrderNo).setOrderAmount("600")
                .setProductName("gems").setExtUid(extUid).build();
    }

    /** A real-name callback that notes its answer in the list. */
    protected static VivoRealNameInfoCallback realName(List<String> got) {
        return new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean isRealName, int age) {
                got.add("real name " + isRealName + " " + age);
            }

            @Override
            public void onGetRealNameInfoFailed() {
                got.add("real name failed");
            }
        };
    }
}
