/*
 * Publishes events through one shared publisher, created lazily by the nested Holder class the
 * first time instance() is called. Each publish goes to BaseReceiver.visit with a visitor that
 * scans a receiver for subscribers on first contact, then passes it the event code and arguments.
 */
package com.cytelix.game.bus;

/**
 * 事件发布器
 */
public class EventPublisher implements IEventPublisher {

    /**
     * 访问器
     */
    private BaseReceiver.Visitor<BaseReceiver> mVisitor = new BaseReceiver.Visitor<BaseReceiver>() {

        @Override
        public void visit(BaseReceiver receiver, int what, Object... args) {
            // Scanning is done once per receiver, on the first event it sees, so its handlers are
            // found lazily.
            if (!receiver.hasScanned()) {
                receiver.scanSubscriber(receiver);
            }
            receiver.handle(what, args);
        }
    };

    /**
     * 生成单例对象
     */
    private static class Holder {

        /**
         * 发布器单例
         */
        private static EventPublisher holder = new EventPublisher();
    }

    /**
     * 默认创建一个 {@link EventPublisher}
     *
     * @return default {@link EventPublisher}
     */
    public static EventPublisher instance() {
        return Holder.holder;
    }

    @Override
    public void publish(int what, Object... args) {
        BaseReceiver.visit(mVisitor, what, args);
    }
}
