/*
 * Order result with an order number and a transaction number, made only through Builder;
 * fromOrderResultInfo copies the order number from a VivoPayInfo and leaves transNo null.
 */
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    private String transNo;
    private String cpOrderNumber;

    public static OrderResultInfo fromOrderResultInfo(VivoPayInfo payInfo) {
        if (payInfo == null) {
            // A null pay info gives null, so callers must check the result.
            return null;
        }
        return new Builder().cpOrderNumber(payInfo.getCpOrderNo()).build();
    }

    public String getTransNo() {
        return transNo;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    @Override
    public String toString() {
        return "OrderResultInfo{transNo=" + transNo + ", cpOrderNumber=" + cpOrderNumber + "}";
    }

    public static class Builder {
        private final OrderResultInfo info = new OrderResultInfo();

        public Builder transNo(String transNo) {
            info.transNo = transNo;
            return this;
        }

        public Builder cpOrderNumber(String cpOrderNumber) {
            info.cpOrderNumber = cpOrderNumber;
            return this;
        }

        public OrderResultInfo build() {
            // Returns the builder's one instance, not a copy, so setter calls after build still
            // change it.
            return info;
        }
    }
}
