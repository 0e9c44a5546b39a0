// Stand-in for the EasyUpiPayment library, which the registry does not serve; it answers unpaid. The answer of a UPI transaction.
package com.shreyaspatil.EasyUpiPayment.model;

public class TransactionDetails {

    private final String transactionId;
    private final String transactionRefId;
    private final String approvalRefNo;
    private final String status;

    public TransactionDetails(String transactionId, String transactionRefId, String approvalRefNo, String status) {
        this.transactionId = transactionId;
        this.transactionRefId = transactionRefId;
        this.approvalRefNo = approvalRefNo;
        this.status = status;
    }

    /**
     * Only the status has a getter here, unlike the library's class, which has one for each field.
     */
    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "TransactionDetails{transactionId='" + transactionId + "', transactionRefId='" + transactionRefId
                + "', approvalRefNo='" + approvalRefNo + "', status='" + status + "'}";
    }
}
