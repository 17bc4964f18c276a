package unnamed;

interface CredentialsProvider {
}
